/*
 * Handles the result of an account deletion request made from a ProfileFragment. On success it
 * shows a toast with the account-deleted text and then signs the user out. On failure it only
 * prints the stack trace.
 */
package com.ixlelio.wsutils.login;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.StringResources;

public final class DeleteAccountCallback implements ThrowableCallback<String> {

    @Override
    public void onError(Throwable error) {

        if (error != null) {
            error.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String success) {

        ToastUtils.showToast(profileFragment.getContext(),
                AppUtils.getPoliteText(profileFragment.getContext(), StringResources.polite_account_deleted,
                        StringResources.account_deleted), 1);
        // The toast comes first because clearUser finishes the activity.
        ProfileFragment.forceClearUser(profileFragment);
    }

    final ProfileFragment profileFragment;

    public DeleteAccountCallback(ProfileFragment fragment) {
        profileFragment = fragment;
    }
}
