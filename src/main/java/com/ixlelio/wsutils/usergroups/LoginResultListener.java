/*
 * Receives the result of the quick login that the join button starts. Only a successful login
 * opens the join screen; an error or declined terms set result code 1 on the host activity and
 * finish it.
 */
package com.ixlelio.wsutils.usergroups;

import com.android.volley.VolleyError;
import com.ixlelio.wsutils.login.LoginCallback;

public final class LoginResultListener implements LoginCallback {
    final UserGroupsFragment fragment;
    public LoginResultListener(UserGroupsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onError(VolleyError error) {
        fragment.mActivity.setResult(1);
        fragment.mActivity.finish();
    }
    @Override
    public void onTermsDeclined() {
        fragment.mActivity.setResult(1);
        fragment.mActivity.finish();
    }
    @Override
    public void onSuccess() {
        fragment.openJoinFragment();
    }
}
