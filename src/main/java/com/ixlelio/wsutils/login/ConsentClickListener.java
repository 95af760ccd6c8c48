/*
 * Click handler that shows the informed consent dialog for its login activity;
 * ConsentDialogClickListener handles the answer and reaches the activity through this listener's
 * field.
 */
package com.ixlelio.wsutils.login;

import android.view.View;

import com.ixlelio.wsutils.helper.AppDialogs;

public final class ConsentClickListener implements View.OnClickListener {
    final WSLoginActivity activity;
    public ConsentClickListener(WSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppDialogs.showInformedConsentDialog(WSLoginActivity.getActivity(this.activity), new ConsentDialogClickListener(this));
    }
}
