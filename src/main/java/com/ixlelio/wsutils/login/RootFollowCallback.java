/*
 * Receives the result of the root-content follow request that RegisterFragment sends. A success
 * logs the interaction's action through Logger, and an error prints the throwable's stack trace.
 */
package com.ixlelio.wsutils.login;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Interaction;

public final class RootFollowCallback implements ThrowableCallback<Interaction> {

    final RegisterFragment fragment;

    @Override
    public void onSuccess(Interaction interaction) {
        Logger.info(interaction.getAction());
    }

    public RootFollowCallback(RegisterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
