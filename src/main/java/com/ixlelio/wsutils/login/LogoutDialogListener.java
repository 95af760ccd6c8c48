/*
 * Handles the two buttons of a dialog for a LoginFragment. Both buttons close the dialog, and only
 * the positive one then starts the fragment's email login.
 */
package com.ixlelio.wsutils.login;

import com.ixlelio.wsutils.helper.DialogClickListener;

public final class LogoutDialogListener implements DialogClickListener {

    @Override
    public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
        loginFragment.loginByEmail();
    }

    @Override
    public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
    }

    public LogoutDialogListener(LoginFragment fragment) {
        loginFragment = fragment;
    }

    final LoginFragment loginFragment;
}
