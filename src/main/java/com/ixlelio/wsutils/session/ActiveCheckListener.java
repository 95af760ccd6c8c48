/*
 * Turns a request outcome into a session state report: success calls isActive, any error calls
 * isNotActive, and with a null listener both do nothing. The stored session is not read here.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;

public final class ActiveCheckListener implements ResponseCallback<String> {
    final WsSession wsSession;
    final SessionStateListener callback;

    public ActiveCheckListener(
            WsSession session,
            SessionStateListener c
    ) {
        wsSession   = session;
        callback    = c;
    }

    @Override
    public void onError(VolleyError error) {
        if(callback != null) {
            callback.isNotActive();
        }
    }

    @Override
    public void onSuccess(String response) {
        if(callback != null) {
            callback.isActive();
        }
    }
}
