/*
 * Turns a token-login outcome into LoginResultListener calls: ready() becomes onLoggedIn and
 * error() becomes onAborted, and both do nothing when the listener is null. LoginManager creates
 * it for OAuth-code logins.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;
import com.ixlelio.wsutils.login.LoginResultListener;

public final class TokenLoginCallbackAdapter implements SessionCallback {
	final LoginManager loginManager;
	final LoginResultListener callback;
	public TokenLoginCallbackAdapter(LoginManager adaptee, LoginResultListener listener) {
		this.loginManager = adaptee;
		this.callback = listener;
	}

	@Override
	public void error(VolleyError error) {
		if (callback != null) {
			callback.onAborted();
		}
	}

	@Override
	public void ready() {
		if (callback != null) {
			callback.onLoggedIn();
		}
	}
}
