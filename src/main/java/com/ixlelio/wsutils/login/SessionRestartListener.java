/*
 * Session callback that restarts the app through the shared WSWorldShaking instance both when the
 * session reports an error and when it becomes ready; the error itself is not inspected.
 */
package com.ixlelio.wsutils.login;

import com.android.volley.VolleyError;
import com.ixlelio.wsutils.AppSettingsManager;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.session.SessionCallback;

public final class SessionRestartListener implements SessionCallback {
    final WSLoginActivity activity;

    public SessionRestartListener(WSLoginActivity activity) {
        this.activity = activity;
    }


    @Override
    public void error(VolleyError error) {
        AppSettingsManager.restartApp(WSWorldShaking.sharedInstance);
    }

    @Override
    public void ready() {
        AppSettingsManager.restartApp(WSWorldShaking.sharedInstance);
    }
}
