/*
 * Listener for the notification info dialog shown after a successful update; both the positive and
 * the negative choice only dismiss the dialog and change nothing on the button.
 */
package com.ixlelio.wsutils.widgets;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class NotificationDialogListener implements ConfirmDialogListener {
    final WSNotificationStatiButton button;

    public NotificationDialogListener(WSNotificationStatiButton button) {
        this.button = button;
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
