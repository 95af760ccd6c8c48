/*
 * Handles the two buttons of a dialog for a RegisterFragment. Both buttons close the dialog, and
 * only the positive one then starts the fragment's registration.
 */
package com.ixlelio.wsutils.login;

import com.ixlelio.wsutils.helper.DialogClickListener;

public final class RegisterDialogListener implements DialogClickListener {

    @Override
    public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
        registerFragment.register();
    }

    @Override
    public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
    }

    public RegisterDialogListener(RegisterFragment fragment) {
        registerFragment = fragment;
    }

    final RegisterFragment registerFragment;
}
