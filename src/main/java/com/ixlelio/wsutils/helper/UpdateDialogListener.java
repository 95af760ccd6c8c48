/*
 * Handles the update prompt's buttons: each closes the dialog first, and only the positive one
 * then opens the Play Store page for the running app's own package name.
 */
package com.ixlelio.wsutils.helper;

import android.app.Activity;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

import playstore.PlayStoreUtils;

/**
 * "Update now" opens this app's Play Store listing; "later" only closes the dialog.
 */
public final class UpdateDialogListener implements ConfirmDialogListener {
    final Activity activity;

    public UpdateDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        PlayStoreUtils.openPlayStore(activity, activity.getPackageName());
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
