/*
 * Finishes a session start: success clears the no-connection retry count and announces the token
 * as ready; failure clears the start-running flag and forwards the error.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;

public final class SessionStartCallback implements SessionCallback {

    final WsSession session;

    public SessionStartCallback(WsSession session) {
        this.session = session;
    }

    @Override
    public void ready() {
        // On success the start-running flag is left unchanged.
        WsSession.resetNoConnectionTries();
        WsSession.forwardSessionTokenReady(session);
    }

    @Override
    public void error(VolleyError error) {
        WsSession.startSessionRunning = false;
        WsSession.forwardVolleyError(session,error);
    }
}
