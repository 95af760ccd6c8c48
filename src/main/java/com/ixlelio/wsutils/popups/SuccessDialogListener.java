package com.ixlelio.wsutils.popups;

import com.ixlelio.gntutils.ConfirmDialogListener;

import menu.SubMenuEntry;

/**
 * Confirming success closes the popup and finishes the hosting activity.
 */
public final class SuccessDialogListener implements ConfirmDialogListener {
    final DeliveryDatePopUp popUp;

    public SuccessDialogListener(DeliveryDatePopUp deliveryDatePopUp) {
        this.popUp = deliveryDatePopUp;
    }

    @Override
    public void onPositiveClick(SubMenuEntry dialog) {
        dialog.dismiss();
        DeliveryDatePopUp.dismissPopUp(this.popUp);
    }

    @Override
    public void onNegativeClick(SubMenuEntry dialog) {
        dialog.dismiss();
    }
}
