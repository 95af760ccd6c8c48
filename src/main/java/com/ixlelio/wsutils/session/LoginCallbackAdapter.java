/*
 * Turns a login outcome into a SessionCallback result: a completed login calls ready, and an
 * aborted one calls error with a new VolleyError that carries no network response.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;

public final class LoginCallbackAdapter implements com.ixlelio.wsutils.login.LoginResultListener {

    final WsSession session;
    final SessionCallback callback;

    public LoginCallbackAdapter(WsSession session, SessionCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onLoggedIn() {
        callback.ready();
    }

    @Override
    public void onAborted() {
        callback.error(new VolleyError());
    }
}
