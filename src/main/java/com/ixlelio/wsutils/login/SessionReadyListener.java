package com.ixlelio.wsutils.login;

import com.android.volley.VolleyError;

public final class SessionReadyListener implements com.ixlelio.wsutils.session.SessionCallback {

    final GoogleLoginHelper helper;

    /**
     * Passes the session outcome on to the helper's callback unchanged.
     */
    public void error(VolleyError volleyerror) {
        helper.mCallback.onError(volleyerror);
    }

    public void ready() {
        helper.mCallback.onSuccess();
    }

    public SessionReadyListener(GoogleLoginHelper googleloginhelper) {
        super();
        helper = googleloginhelper;
    }
}
