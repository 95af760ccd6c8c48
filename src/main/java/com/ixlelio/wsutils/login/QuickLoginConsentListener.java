package com.ixlelio.wsutils.login;

import com.ixlelio.wsutils.helper.DialogClickListener;

import androidx.appcompat.app.AlertDialog;

/**
 * Consent given: the Google login starts and reports to the callback. Declined: the callback
 * hears that the terms were declined. The dialog is already dismissed when either runs.
 */
public final class QuickLoginConsentListener implements DialogClickListener {
    final GoogleLoginHelper helper;
    final LoginCallback callback;

    public QuickLoginConsentListener(GoogleLoginHelper helper, LoginCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        // This does not dismiss the dialog, since it is already closed here; the login result goes
        // to the callback.
        helper.login(callback);
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        // Declining starts no login; only the callback learns of it.
        callback.onTermsDeclined();
    }
}
