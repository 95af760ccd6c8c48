/*
 * Turns the notification dialog's button choice into a status string for NotificationStatusHelper,
 * then closes the dialog.
 */
package com.ixlelio.wsutils.helper.channel;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class NotificationDialogListener implements ConfirmDialogListener{
    final NotificationStatusHelper helper;

    public NotificationDialogListener(NotificationStatusHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        // The negative button sends "1" and the positive button sends "2"; "2" is the value that
        // makes NotificationStatusHelper skip the dialog.
        NotificationStatusHelper.forwardStatus(this.helper, String.valueOf(1));
        dialog.dismiss();
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        NotificationStatusHelper.forwardStatus(this.helper, String.valueOf(2));
        dialog.dismiss();
    }
}
