/*
 * Handles the buttons of DeliveryDatePopUp's time-slot-conflict dialog. Both buttons close the
 * dialog, and only the positive one then moves the pickup start to the next five-minute slot.
 */
package com.ixlelio.wsutils.popups;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class ConflictDialogListener implements ConfirmDialogListener {
    final DeliveryDatePopUp popUp;

    public ConflictDialogListener(DeliveryDatePopUp deliveryDatePopUp) {
        this.popUp = deliveryDatePopUp;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        DeliveryDatePopUp.advanceTimeSlot(this.popUp);
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
