/*
 * Receives a loaded user for ProfileFragment. A non-null user is stored and the UI refreshed. A
 * null user or an error falls back to the locally stored user, and only the error path also
 * refreshes the UI.
 */
package com.ixlelio.wsutils.login;

import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.User;

public final class UserLoadCallback implements ThrowableCallback<User> {
    final ProfileFragment profileFragment;

    @Override
    public void onSuccess(User aUser) {
        if  (aUser != null) {
            ProfileFragment.setMe(profileFragment, aUser);
            ProfileFragment.refreshUI(profileFragment);
        }
        else {
            ProfileFragment.setMe(profileFragment, User.getUser(profileFragment.getContext()));
        }
    }

    @Override
    public void onError(Throwable error) {
        ProfileFragment.setMe(profileFragment, User.getUser(profileFragment.getContext()));
        ProfileFragment.refreshUI(profileFragment);
    }

    public UserLoadCallback(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }
}
