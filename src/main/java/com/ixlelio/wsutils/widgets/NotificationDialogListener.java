package com.ixlelio.wsutils.widgets;

import com.ixlelio.gntutils.ConfirmDialogListener;

import dialog.SubMenuEntry;

/**
 * Both dialog buttons only close the dialog.
 */
public final class NotificationDialogListener implements ConfirmDialogListener {
    final WSNotificationStatiButton button;

    public NotificationDialogListener(WSNotificationStatiButton button) {
        this.button = button;
    }

    @Override
    public void onPositiveClick(SubMenuEntry dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(SubMenuEntry dialog) {
        dialog.dismiss();
    }
}
