/*
 * Handles a session restart attempt: success clears the start-running flag and restarts the app
 * from the session's activity, while failure asks the session to check refresh again.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;
import com.ixlelio.wsutils.AppSettingsManager;

public final class SessionRestartCallback implements SessionCallback {

    final WsSession session;

    public SessionRestartCallback(WsSession session) {
        this.session = session;
    }

    @Override
    public void ready() {
        WsSession.startSessionRunning = false;
        AppSettingsManager.restartApp(session.mActivity);
    }

    @Override
    public void error(VolleyError error) {
        session.checkRefresh(true);
    }
}
