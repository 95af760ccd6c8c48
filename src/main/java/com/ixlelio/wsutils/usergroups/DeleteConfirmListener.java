/*
 * Connects the leave-group confirmation dialog to UserGroupsFragment. Confirming dismisses the
 * dialog, then asks the fragment to delete the subscription of the stored group; declining only
 * dismisses it.
 */
package com.ixlelio.wsutils.usergroups;

import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.objects.Usergroup;

import androidx.appcompat.app.AlertDialog;

public final class DeleteConfirmListener implements ConfirmDialogListener {
    final UserGroupsFragment fragment;
    final Usergroup item;
    public DeleteConfirmListener(UserGroupsFragment fragment, Usergroup item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        fragment.deleteSubscription(item);
    }
    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
