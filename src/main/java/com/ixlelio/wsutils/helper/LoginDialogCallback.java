/*
 * Confirm dialog listener that prompts for sign-in. The negative button only dismisses the dialog.
 * The positive button cancels it and opens the login screen from the stored activity.
 */
package com.ixlelio.wsutils.helper;

import android.app.Activity;

import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.login.WSLoginActivity;

public final class LoginDialogCallback implements ConfirmDialogListener {
    final Activity activity;

    public LoginDialogCallback(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.cancel();
        WSLoginActivity.launch(activity);
    }
}
