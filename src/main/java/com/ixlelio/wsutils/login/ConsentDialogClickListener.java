/*
 * Button handler for the informed consent dialog: both buttons dismiss the dialog, and only the
 * positive one goes on to start Google login on the activity held by the originating
 * ConsentClickListener.
 */
package com.ixlelio.wsutils.login;

import com.ixlelio.wsutils.helper.DialogClickListener;

import androidx.appcompat.app.AlertDialog;

public final class ConsentDialogClickListener implements DialogClickListener {
    final ConsentClickListener consentClickListener;

    public ConsentDialogClickListener(ConsentClickListener consentClickListener) {
        this.consentClickListener = consentClickListener;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        WSLoginActivity.startGoogleLogin(this.consentClickListener.activity);
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
