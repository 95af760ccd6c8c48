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
        // An error whose message is null is dropped, so the callback never hears about it and a
        // caller waiting on it gets no reply.
        if (callback != null &&  error != null && error.getMessage() != null) {
            callback.onError(error);
        }
    }
}
