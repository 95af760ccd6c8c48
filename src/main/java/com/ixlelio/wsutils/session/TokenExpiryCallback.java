/*
 * Sits between a session step and its SessionCallback; errors pass straight through unchanged.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;

/**
 * Callback class that refreshes the external token when it is expired
 * before passing the result on
 */
public final class TokenExpiryCallback implements SessionCallback {

    final WsSession session;
    final SessionCallback callback;
    final Token token;

    public TokenExpiryCallback(WsSession _session, Token _token,
                               SessionCallback _callback) {
        this.session = _session;
        this.token = _token;
        this.callback = _callback;
    }

    @Override
    public void ready() {
        // A null external token counts as not expired. When it has expired, the refresh is handed
        // the wrapped callback, so that callback hears only the refresh's outcome and this ready
        // never calls it directly.
        if (this.token.getExternalToken() != null
                && this.token.getExternalToken().isExpired())
            WsSession.forwardRefreshExternal(this.session, this.callback);
        else
            this.callback.ready();
    }

    @Override
    public void error(VolleyError error) {
        this.callback.error(error);
    }
}
