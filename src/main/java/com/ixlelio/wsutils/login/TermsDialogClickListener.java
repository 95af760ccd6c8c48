/*
 * Confirm dialog handler for ProfileFragment: both buttons dismiss the dialog, and only the
 * positive one continues to ProfileFragment.confirmDeleteUser for the held fragment.
 */
package com.ixlelio.wsutils.login;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class TermsDialogClickListener implements ConfirmDialogListener {
    final ProfileFragment profileFragment;

    public TermsDialogClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        ProfileFragment.confirmDeleteUser(this.profileFragment);
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
