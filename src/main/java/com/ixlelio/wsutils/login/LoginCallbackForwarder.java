/*
 * Passes each login outcome (error, success or declined terms) unchanged to the callback stored in
 * a LoginDialogListener. That listener creates one of these in its positive-click path and hands
 * it to GoogleLoginHelper.login.
 */
package com.ixlelio.wsutils.login;

import com.android.volley.VolleyError;

public final class LoginCallbackForwarder implements LoginCallback {
    final LoginDialogListener dialogListener;

    public void onError(VolleyError error) {
        dialogListener.callback.onError(error);
    }

    public void onSuccess() {
        dialogListener.callback.onSuccess();
    }

    public void onTermsDeclined() {
        dialogListener.callback.onTermsDeclined();
    }

    public LoginCallbackForwarder(LoginDialogListener dialogListener) {
        super();
        this.dialogListener = dialogListener;
    }
}
