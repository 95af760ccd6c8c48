/*
 * Adapts a Volley error listener to a ResponseCallback by passing each non-null VolleyError to
 * onError; a null error is dropped, so the callback hears nothing at all.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorForwardListener implements Response.ErrorListener {

    final WsSession session;
    final ResponseCallback callback;

    public ErrorForwardListener(WsSession session, ResponseCallback responseCallback) {
        this.session = session;
        this.callback = responseCallback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null)
        callback.onError(error);
    }

}
