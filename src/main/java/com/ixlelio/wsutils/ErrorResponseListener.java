package com.ixlelio.wsutils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;

/**
 * Client error listener
 */
public final class ErrorResponseListener implements Response.ErrorListener {
    final VolleyCallback callback;
    final Context context;

    public ErrorResponseListener(VolleyCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Errors with a message go straight to the callback; only message-less errors carrying a
        // network response go through client error handling first. Any other error also goes
        // straight to the callback; a null error or a null callback is dropped without notice.
        if (callback != null && volleyError != null && volleyError.getMessage() != null) {
            callback.onError(volleyError);

            Logger.debug(WSAPI2.TAG, volleyError.toString());
        } else if (callback != null && volleyError != null && volleyError.networkResponse != null) {
            WSAPI2.handleClientError(context, volleyError);
            callback.onError(volleyError);
        } else if (callback != null && volleyError != null) {
            callback.onError(volleyError);
        }
    }
}
