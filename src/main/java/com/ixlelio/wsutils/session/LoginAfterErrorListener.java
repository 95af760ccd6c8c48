/*
 * Ends the login screen that SessionGuardCallback opens after an error: success goes straight to
 * the guard's wrapped callback, skipping any session check, and abort reports a fresh empty
 * VolleyError.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;

public final class LoginAfterErrorListener implements com.ixlelio.wsutils.login.LoginResultListener {

    final SessionGuardCallback guard;

    public LoginAfterErrorListener(SessionGuardCallback _guard) {
        this.guard = _guard;
    }

    @Override
    public void onLoggedIn() {
        guard.callback.ready();
    }

    @Override
    public void onAborted() {
        guard.callback.error(new VolleyError());
    }
}
