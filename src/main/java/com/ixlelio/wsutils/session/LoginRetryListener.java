/*
 * Reports the login that SessionGuardCallback.ready opens when no session is active, forwarding to
 * the guard's wrapped callback rather than to the guard itself.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;

public final class LoginRetryListener implements com.ixlelio.wsutils.login.LoginResultListener {

    final SessionGuardCallback guard;

    public LoginRetryListener(SessionGuardCallback guardCallback) {
        this.guard = guardCallback;
    }

    @Override
    public void onLoggedIn() {
        // An exception thrown by the wrapped ready is turned into error, so that callback may see
        // ready begin and then error.
        try {
            guard.callback.ready();
        } catch( Exception ex ) {
            guard.callback.error(new VolleyError());
        }
    }

    @Override
    public void onAborted() {
        guard.callback.error(new VolleyError());
    }
}
