/*
 * Shows the short fields_empty toast in the context of the given RegisterFragment.
 * RegisterFragment posts it through runOnUiThread when a registration field is empty.
 */
package com.ixlelio.wsutils.login;

import android.widget.Toast;

import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.StringResources;

public final class RegisterEmptyFieldsToast implements Runnable {
    final RegisterFragment fragment;

    public RegisterEmptyFieldsToast(RegisterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        ToastUtils.showToast(fragment.getContext(), fragment.getString(StringResources.fields_empty), Toast.LENGTH_SHORT);
    }
}
