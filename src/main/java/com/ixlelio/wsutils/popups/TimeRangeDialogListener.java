/*
 * Answers the invalid-time dialog opened by TimeRangeClickListener. Both buttons close the dialog,
 * and only the positive button also refreshes the time picker of the popup that listener holds.
 */
package com.ixlelio.wsutils.popups;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class TimeRangeDialogListener implements ConfirmDialogListener {
    final TimeRangeClickListener clickListener;

    public TimeRangeDialogListener(TimeRangeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        DeliveryDatePopUp.refreshTimePicker(clickListener.popup);
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
