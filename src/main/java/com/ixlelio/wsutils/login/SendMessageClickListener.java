/*
 * On click, shows an indeterminate message_sending progress dialog and stores it in the fragment's
 * mProgressDialog before calling sendMessage. Code that cancels that field, as
 * SessionStateListener and UserLoginListener do, then finds the current dialog.
 */
package com.ixlelio.wsutils.login;

import android.app.ProgressDialog;
import android.view.View;

import com.ixlelio.wsutils.StringResources;

public final class SendMessageClickListener implements View.OnClickListener {

    final UpdateFieldFragment fragment;

    public void onClick(View view) {
        fragment.mProgressDialog = ProgressDialog.show(fragment.mActivity,
                null,
                fragment.mActivity.getString(StringResources.message_sending),
                true);
        UpdateFieldFragment.sendMessage(fragment);
    }

    public SendMessageClickListener(UpdateFieldFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
