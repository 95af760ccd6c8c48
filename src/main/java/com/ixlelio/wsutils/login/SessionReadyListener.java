/*
 * Maps session readiness onto the helper's mCallback: ready reports success, and error passes the
 * VolleyError on unchanged.
 */
package com.ixlelio.wsutils.login;

import com.android.volley.VolleyError;

public final class SessionReadyListener implements com.ixlelio.wsutils.session.SessionCallback {

    final GoogleLoginHelper helper;

    public void error(VolleyError error) {
        helper.mCallback.onError(error);
    }

    public void ready() {
        helper.mCallback.onSuccess();
    }

    public SessionReadyListener(GoogleLoginHelper helper) {
        super();
        this.helper = helper;
    }
}
