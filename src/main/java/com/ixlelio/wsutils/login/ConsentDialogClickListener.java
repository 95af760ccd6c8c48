package com.ixlelio.wsutils.login;

import com.ixlelio.wsutils.helper.DialogClickListener;

import dialog.SubMenuEntry;

/**
 * Confirming the consent dialog starts Google login. Declining only closes the dialog.
 */
public final class ConsentDialogClickListener implements DialogClickListener {
    final ConsentClickListener consentClickListener;

    public ConsentDialogClickListener(ConsentClickListener consentClickListener) {
        this.consentClickListener = consentClickListener;
    }

    @Override
    public void onPositiveClick(SubMenuEntry dialog) {
        dialog.dismiss();
        WSLoginActivity.startGoogleLogin(this.consentClickListener.activity);
    }

    @Override
    public void onNegativeClick(SubMenuEntry dialog) {
        dialog.dismiss();
    }
}
