package com.ixlelio.wsutils.usergroups;

import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.objects.Usergroup;

import g.t_2;

/**
 * Confirming closes the dialog before the delete request starts; cancelling only closes it.
 */
public final class DeleteConfirmListener implements ConfirmDialogListener {
    final UserGroupsFragment f;
    final Usergroup item;
    public DeleteConfirmListener(UserGroupsFragment f, Usergroup item) {
        this.f = f;
        this.item = item;
    }

    @Override
    public void onPositiveClick(t_2 dialog) {
        dialog.dismiss();
        f.deleteSubscription(item);
    }
    @Override
    public void onNegativeClick(t_2 dialog) {
        dialog.dismiss();
    }
}
