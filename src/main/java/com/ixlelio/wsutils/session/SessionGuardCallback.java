/*
 * Stands in front of a SessionCallback and sends the user to the login screen when the session is
 * not active or a step failed; the login listeners then finish the wrapped callback.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;
import com.ixlelio.wsutils.login.WSLoginActivity;

public final class SessionGuardCallback implements SessionCallback {

    final SessionCallback callback;
    final WsSession session;

    public SessionGuardCallback(WsSession session, SessionCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void ready() {
        // The check uses the shared session from getSession, not the session field. With no
        // activity, nothing is launched and the wrapped callback is never called.
        if (!WsSession.getSession().isSessionActive()) {
            if (session.mActivity != null) {
                WSLoginActivity.launch(session.mActivity, new LoginRetryListener(SessionGuardCallback.this));
            }
        } else {
            callback.ready();
        }
    }

    @Override
    public void error(VolleyError error) {

        // The error itself is not passed on; the wrapped callback hears only the login's outcome,
        // or nothing when no activity exists.
        if ( session.mActivity != null )
            WSLoginActivity.launch(session.mActivity,new LoginAfterErrorListener(SessionGuardCallback.this));
    }
}
