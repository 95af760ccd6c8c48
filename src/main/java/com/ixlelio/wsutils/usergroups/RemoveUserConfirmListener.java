/*
 * Confirmation-dialog listener for removing one user from a group in UserGroupDetailFragment. Both
 * buttons dismiss the dialog; only the positive button then asks the fragment to delete that
 * user's subscription.
 */
package com.ixlelio.wsutils.usergroups;

import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.objects.UserGroupUser;

import androidx.appcompat.app.AlertDialog;

public final class RemoveUserConfirmListener implements ConfirmDialogListener {
    final UserGroupDetailFragment fragment;
    final UserGroupUser user;
    public RemoveUserConfirmListener(UserGroupDetailFragment fragment, UserGroupUser user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onNegativeClick(AlertDialog gntConfDialog) {
        gntConfDialog.dismiss();
    }

    @Override
    public void onPositiveClick(AlertDialog gntConfDialog) {
        gntConfDialog.dismiss();
        fragment.deleteSubscription(user);
    }
}
