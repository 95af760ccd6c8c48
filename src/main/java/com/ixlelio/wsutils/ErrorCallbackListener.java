package com.ixlelio.wsutils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;

/**
 * Forwards Volley errors to the callback.
 */
public final class ErrorCallbackListener  implements Response.ErrorListener {

    final VolleyCallback callback;

    public ErrorCallbackListener(VolleyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error is passed on, including one whose message is null, so a caller waiting
        // on it always gets a reply.
        if (callback != null &&  error != null) {
            callback.onError(error);
        }
    }
}
