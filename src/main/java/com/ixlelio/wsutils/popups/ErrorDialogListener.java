/*
 * Listener for DeliveryDatePopUp's generic error dialog. Either button only dismisses the dialog
 * and leaves the delivery popup and its picker state unchanged.
 */
package com.ixlelio.wsutils.popups;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class ErrorDialogListener implements ConfirmDialogListener {
    final DeliveryDatePopUp popUp;

    public ErrorDialogListener(DeliveryDatePopUp deliveryDatePopUp) {
        this.popUp = deliveryDatePopUp;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
