/*
 * Handles the two buttons of a login dialog. The positive button starts GoogleLoginHelper.login
 * with a forwarder that relays results to the stored callback. The negative button sets
 * RESULT_FIRST_USER on the helper's activity and then finishes it.
 */
package com.ixlelio.wsutils.login;

import android.app.Activity;

import com.ixlelio.wsutils.helper.DialogClickListener;

import androidx.appcompat.app.AlertDialog;

public final class LoginDialogListener implements DialogClickListener {
    final GoogleLoginHelper helper;
    final LoginCallback callback;

    public void onNegativeClick(AlertDialog dialog) {
        GoogleLoginHelper.getActivity(helper).setResult(Activity.RESULT_FIRST_USER);
        GoogleLoginHelper.getActivity(helper).finish();
        return;
    }

    public void onPositiveClick(AlertDialog dialog) {
        helper.login(new LoginCallbackForwarder(this));
        return;
    }

    public LoginDialogListener(GoogleLoginHelper helper, LoginCallback callback) {
        super();
        this.helper = helper;
        this.callback = callback;
    }
}
