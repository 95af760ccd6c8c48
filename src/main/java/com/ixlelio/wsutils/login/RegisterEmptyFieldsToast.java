package com.ixlelio.wsutils.login;

import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.StringResources;

/**
 * Posted to the UI thread when a registration field is left empty.
 */
public final class RegisterEmptyFieldsToast implements Runnable {
    final RegisterFragment fragment;

    public RegisterEmptyFieldsToast(RegisterFragment registerfragment) {
        super();
        fragment = registerfragment;
    }

    public void run() {
        // The duration 0 is passed as a raw int.
        ToastUtils.showToast(fragment.getContext(), fragment.getString(StringResources.fields_empty), 0);
    }
}
