/*
 * Listener for the calendar conflict dialog; both buttons only dismiss the dialog and start no
 * further action.
 */
package com.ixlelio.gntutils.calendar;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class ConflictDialogListener implements ConfirmDialogListener {

    public ConflictDialogListener() {
    }

    @Override
    public void onNegativeClick(final AlertDialog aiDialog ) {
        aiDialog.dismiss();
    }

    @Override
    public void onPositiveClick(final AlertDialog aiDialog ) {
        aiDialog.dismiss();
    }

}
