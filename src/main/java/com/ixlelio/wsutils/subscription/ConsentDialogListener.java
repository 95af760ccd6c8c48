/*
 * Turns the answer to the informed-consent dialog, which SubscriptionPatternChecker shows for
 * "/wspi/" patterns, into a result on the checker's callback. Accepting reports "/wspi/" as a
 * success and declining reports an error.
 */
package com.ixlelio.wsutils.subscription;

import com.ixlelio.wsutils.helper.DialogClickListener;

import androidx.appcompat.app.AlertDialog;

public final class ConsentDialogListener implements DialogClickListener {
    final SubscriptionPatternChecker patternChecker;

    public ConsentDialogListener(SubscriptionPatternChecker patternChecker) {
        this.patternChecker = patternChecker;
    }

    /**
     * The dialog is dismissed first in both branches, and a null callback only skips the
     * notification.
     */
    @Override
    public void onPositiveClick(AlertDialog negativeCustomDialog) {
        negativeCustomDialog.dismiss();
        if(SubscriptionPatternChecker.getCallback(patternChecker) != null){
            SubscriptionPatternChecker.getCallback(patternChecker).onSuccess("/wspi/");
        }
    }
    @Override
    public void onNegativeClick(AlertDialog negativeCustomDialog) {
        negativeCustomDialog.dismiss();
        if(SubscriptionPatternChecker.getCallback(patternChecker) != null){
            SubscriptionPatternChecker.getCallback(patternChecker).onError();
        }
    }
}
