/*
 * Both buttons of a confirmation dialog close the activity held by the SubscriptionResponseHandler
 * and dismiss the dialog. Only the order differs: the positive button closes the activity before
 * dismissing, while the negative button dismisses first.
 */
package com.ixlelio.wsutils.subscription;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class CloseDialogListener implements ConfirmDialogListener {
    final SubscriptionResponseHandler subscriptionResponseHandler;

    public CloseDialogListener(SubscriptionResponseHandler subscriptionResponseHandler) {
        this.subscriptionResponseHandler = subscriptionResponseHandler;
    }

    @Override
    public void onPositiveClick(AlertDialog negativeCustomDialog) {
        SubscriptionResponseHandler.closeActivity(subscriptionResponseHandler);
        negativeCustomDialog.dismiss();
    }

    @Override
    public void onNegativeClick(AlertDialog negativeCustomDialog) {
        negativeCustomDialog.dismiss();
        SubscriptionResponseHandler.closeActivity(subscriptionResponseHandler);
    }
}
