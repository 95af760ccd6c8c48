/*
 * Completes a profile name update for GoogleLoginHelper. On success the returned user is saved
 * locally and passed to the shared WSWorldShaking instance with action code 9, and the login
 * callback is then told of success. Errors go straight to the callback.
 */
package com.ixlelio.wsutils.login;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.User;

public final class ProfileUpdateCallback implements VolleyCallback<User> {
    final GoogleLoginHelper loginHelper;
    final LoginCallback callback;
    public ProfileUpdateCallback(GoogleLoginHelper helper, LoginCallback callback)  {
        this.loginHelper = helper;
        this.callback = callback;
    }

    @Override
    public void onSuccess(User result) {
        // Without a shared instance the user is neither saved nor passed on, yet the callback's
        // onSuccess still runs.
        if (WSWorldShaking.sharedInstance != null)  {
            User.saveUser(GoogleLoginHelper.getActivity(loginHelper), result);
            WSWorldShaking.sharedInstance.onFragmentActionCallback(9, "", result);
        }
        callback.onSuccess();
    }

    @Override
    public void onError(VolleyError error) {
        callback.onError(error);
    }
}
