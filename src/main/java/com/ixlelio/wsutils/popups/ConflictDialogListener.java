package com.ixlelio.wsutils.popups;

import com.ixlelio.gntutils.ConfirmDialogListener;

import menu.SubMenuEntry;

/**
 * Handles the dialog for an occupied time slot; confirming moves the pick-up start one slot later.
 */
public final class ConflictDialogListener implements ConfirmDialogListener {
    final DeliveryDatePopUp popUp;

    public ConflictDialogListener(DeliveryDatePopUp deliveryDatePopUp) {
        this.popUp = deliveryDatePopUp;
    }

    @Override
    public void onPositiveClick(SubMenuEntry dialog) {
        dialog.dismiss();
        DeliveryDatePopUp.advanceTimeSlot(this.popUp);
    }

    @Override
    public void onNegativeClick(SubMenuEntry dialog) {
        dialog.dismiss();
    }
}
