/*
 * Confirmation-dialog listener whose positive and negative buttons both cancel the dialog, so
 * either choice only closes it.
 */
package com.ixlelio.wsutils.helper;

import com.ixlelio.gntutils.ConfirmDialogListener;

public final class DismissDialogListener implements ConfirmDialogListener {

    @Override
    public void onNegativeClick(androidx.appcompat.app.AlertDialog auxiliary) {
        auxiliary.cancel();
    }

    @Override
    public void onPositiveClick(androidx.appcompat.app.AlertDialog auxiliary) {
        auxiliary.cancel();
    }


}
