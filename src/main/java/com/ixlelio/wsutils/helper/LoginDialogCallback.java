package com.ixlelio.wsutils.helper;

import android.app.Activity;

import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.login.WSLoginActivity;

/**
 * Yes closes the dialog and opens login; No only dismisses it.
 */
public final class LoginDialogCallback implements ConfirmDialogListener {
    final Activity activity;

    public LoginDialogCallback(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onNegativeClick(g.t_2 dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveClick(g.t_2 dialog) {
        // Cancelled before launch so the dialog does not outlive the activity change.
        dialog.cancel();
        WSLoginActivity.launch(activity);
    }
}
