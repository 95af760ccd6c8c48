/*
 * Confirm dialog listener in which both the positive and the negative button just dismiss the
 * dialog.
 */
package com.ixlelio.wsutils.helper;

import com.ixlelio.gntutils.ConfirmDialogListener;

public final class DismissAllDialogCallback implements ConfirmDialogListener {
    @Override
    public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
    }
}
