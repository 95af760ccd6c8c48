package com.ixlelio.wsutils.popups;

import com.ixlelio.gntutils.ConfirmDialogListener;

import g.SubMenuEntry;

/**
 * Handles the confirm dialog shown when the chosen time is outside the allowed range.
 */
public final class TimeRangeDialogListener implements ConfirmDialogListener {
    final TimeRangeClickListener clickListener;

    public TimeRangeDialogListener(TimeRangeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPositiveClick(SubMenuEntry dialog) {
        dialog.dismiss();
        DeliveryDatePopUp.refreshTimePicker(clickListener.popup);
    }

    @Override
    public void onNegativeClick(SubMenuEntry dialog) {
        dialog.dismiss();
    }
}
