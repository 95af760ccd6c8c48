package com.ixlelio.wsutils.usergroups;

import com.android.volley.VolleyError;
import com.ixlelio.wsutils.login.LoginCallback;

/**
 * Both login failure and declined terms close the hosting activity with result code 1.
 */
public final class LoginResultListener implements LoginCallback {
    final UserGroupsFragment f;
    public LoginResultListener(UserGroupsFragment f) {
        this.f = f;
    }
    @Override
    public void onError(VolleyError error) {
        f.mActivity.setResult(1);
        f.mActivity.finish();
    }
    @Override
    public void onTermsDeclined() {
        f.mActivity.setResult(1);
        f.mActivity.finish();
    }
    @Override
    public void onSuccess() {
        // Only a completed login opens the join screen.
        f.openJoinFragment();
    }
}
