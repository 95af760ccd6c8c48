package com.ixlelio.wsutils.login;

import com.ixlelio.gntutils.ConfirmDialogListener;

import dialog.SubMenuEntry;

/**
 * Confirmation step before deleting the account. Only the positive button goes on to the delete.
 */
public final class TermsDialogClickListener implements ConfirmDialogListener {
    final ProfileFragment profileFragment;

    public TermsDialogClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onPositiveClick(SubMenuEntry dialog) {
        dialog.dismiss();
        ProfileFragment.confirmDeleteUser(this.profileFragment);
    }

    @Override
    public void onNegativeClick(SubMenuEntry dialog) {
        dialog.dismiss();
    }
}
