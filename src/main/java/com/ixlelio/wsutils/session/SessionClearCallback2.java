/*
 * Wraps an optional SessionCallback so a string request's outcome reaches it as ready or error;
 * the reply text is discarded.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;

// Reset the external refreshing state and pass the result to the pending callback
public final class SessionClearCallback2 implements ResponseCallback<String> {

    final WsSession session;
    final SessionCallback callback;

    public SessionClearCallback2(WsSession _session, SessionCallback _callback) {
        this.session = _session;
        this.callback = _callback;
    }

    @Override
    public void onSuccess(String result) {
        // The reset runs before the callback, so code started from ready or error sees the state
        // already cleared; a null callback still gets the reset.
        session.resetExternalRefreshing();

        if( this.callback != null )
            this.callback.ready();
    }

    @Override
    public void onError(VolleyError error) {
        session.resetExternalRefreshing();

        if( this.callback != null )
            this.callback.error(error);
    }
}
