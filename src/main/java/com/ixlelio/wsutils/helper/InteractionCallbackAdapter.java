/*
 * Bridges a generic ThrowableCallback to an InteractionCallback: the response is cast to
 * Interaction, logged, and passed on when a wrapped callback is set. A null interaction is neither
 * logged nor forwarded.
 */
package com.ixlelio.wsutils.helper;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.objects.Interaction;

public final class InteractionCallbackAdapter implements ThrowableCallback {
    final InteractionCallback callback;

    @Override
    public void onSuccess(Object objResponse) {
        onSuccess((Interaction) objResponse);
    }

    public void onSuccess(Interaction interaction) {
        if (interaction != null) {
            Logger.i(interaction.toString());

            if (callback != null) {
                callback.onSuccess(interaction);
            }
        }
    }


    public InteractionCallbackAdapter(InteractionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Throwable throwable) {
        if (callback != null) {
            // The wrapped callback is handed a new Throwable rather than the one received here.
            callback.onError(new Throwable());
        }
    }
}
