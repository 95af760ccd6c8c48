/*
 * Wraps an optional SessionCallback so a string request's outcome reaches it as ready or error;
 * the reply text is dropped.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;

// Reset the WS refreshing state and pass the result to the pending callback
public final class SessionEndCallback implements ResponseCallback<String> {

    final WsSession session;
    final SessionCallback callback;

    public SessionEndCallback(WsSession _session, SessionCallback _callback) {
        this.session = _session;
        this.callback = _callback;
    }

    @Override
    public void onSuccess(String result) {
        // Resetting first means the callback runs with the WS refreshing state already cleared;
        // both outcomes call the reset, including a failed request.
        session.resetWsRefreshing();

        if (callback != null) {
            this.callback.ready();
        }
    }

    @Override
    public void onError(VolleyError error) {
        session.resetWsRefreshing();

        if (callback != null) {
            this.callback.error(error);
        }
    }
}
