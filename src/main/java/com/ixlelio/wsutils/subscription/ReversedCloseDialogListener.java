/*
 * Handles both buttons of a confirmation dialog identically, so the user's choice does not change
 * the outcome. Each button closes the activity held by the SubscriptionResponseHandler and then
 * dismisses the dialog.
 */
package com.ixlelio.wsutils.subscription;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class ReversedCloseDialogListener implements ConfirmDialogListener {

    final SubscriptionResponseHandler subscriptionResponseHandler;

    public ReversedCloseDialogListener(SubscriptionResponseHandler subscriptionResponseHandler) {
        this.subscriptionResponseHandler = subscriptionResponseHandler;
    }

    /**
     * Closing comes before dismissal on both buttons.
     */
    @Override
    public void onPositiveClick(AlertDialog negativeCustomDialog) {
        SubscriptionResponseHandler.closeActivity(subscriptionResponseHandler);
        negativeCustomDialog.dismiss();
    }
    @Override
    public void onNegativeClick(AlertDialog negativeCustomDialog) {
        SubscriptionResponseHandler.closeActivity(subscriptionResponseHandler);
        negativeCustomDialog.dismiss();
    }
}
