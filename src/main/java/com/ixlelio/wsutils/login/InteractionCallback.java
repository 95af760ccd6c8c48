/*
 * Receives the result of an interaction request for a LoginFragment. On success it logs the
 * returned interaction's action, and on error it prints the stack trace.
 */
package com.ixlelio.wsutils.login;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Interaction;

public final class InteractionCallback implements ThrowableCallback<Interaction> {

    @Override
    public void onError(Throwable error) {

        error.printStackTrace();
    }

    @Override
    public void onSuccess(Interaction success) {

        Logger.info(success.getAction());
    }

    final LoginFragment loginFragment;

    public InteractionCallback(LoginFragment fragment) {
        loginFragment = fragment;
    }
}
