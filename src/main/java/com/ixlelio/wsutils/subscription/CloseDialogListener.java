package com.ixlelio.wsutils.subscription;

import com.ixlelio.gntutils.ConfirmDialogListener;

import dialog.SubMenuEntry;

/**
 * Both buttons close the activity. The positive button closes before dismissing the dialog; the
 * negative button dismisses first.
 */
public final class CloseDialogListener implements ConfirmDialogListener {
    final SubscriptionResponseHandler subscriptionResponseHandler;

    public CloseDialogListener(SubscriptionResponseHandler subscriptionResponseHandler) {
        this.subscriptionResponseHandler = subscriptionResponseHandler;
    }

    @Override
    public void onPositiveClick(SubMenuEntry negativeCustomDialog) {
        SubscriptionResponseHandler.closeActivity(subscriptionResponseHandler);
        negativeCustomDialog.dismiss();
    }

    @Override
    public void onNegativeClick(SubMenuEntry negativeCustomDialog) {
        negativeCustomDialog.dismiss();
        SubscriptionResponseHandler.closeActivity(subscriptionResponseHandler);
    }
}
