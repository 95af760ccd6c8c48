/*
 * Listener for the order-sent dialog. The positive button dismisses it, then closes the delivery
 * popup and finishes the hosting activity; the negative button only dismisses it.
 */
package com.ixlelio.wsutils.popups;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class SuccessDialogListener implements ConfirmDialogListener {
    final DeliveryDatePopUp popUp;

    public SuccessDialogListener(DeliveryDatePopUp deliveryDatePopUp) {
        this.popUp = deliveryDatePopUp;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        DeliveryDatePopUp.dismissPopUp(this.popUp);
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
