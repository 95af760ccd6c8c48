/*
 * Routes both buttons of a confirmation dialog to the same end: the activity held by the
 * SubscriptionResponseHandler is closed and the dialog is dismissed.
 */
package com.ixlelio.wsutils.subscription;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class CloseDialogListenerAlt implements ConfirmDialogListener {
    final SubscriptionResponseHandler subscriptionResponseHandler;

    public CloseDialogListenerAlt(SubscriptionResponseHandler subscriptionResponseHandler) {
        this.subscriptionResponseHandler = subscriptionResponseHandler;
    }

    @Override
    public void onPositiveClick(AlertDialog negativeCustomDialog) {
        // The positive click closes the activity before dismissing the dialog, and the negative
        // click below uses the reverse order.
        SubscriptionResponseHandler.closeActivity(subscriptionResponseHandler);
        negativeCustomDialog.dismiss();

    }
    @Override
    public void onNegativeClick(AlertDialog negativeCustomDialog) {
        negativeCustomDialog.dismiss();
        SubscriptionResponseHandler.closeActivity(subscriptionResponseHandler);
    }
}
