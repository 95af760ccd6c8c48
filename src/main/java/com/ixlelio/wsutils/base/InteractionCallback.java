/*
 * Logs the outcome of an interaction request under the WSWorldShaking tag: errors at error level
 * and results through toString at info level. Null values are skipped.
 */
package com.ixlelio.wsutils.base;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Interaction;

public final class InteractionCallback implements ThrowableCallback<Interaction> {
    final WSWorldShaking worldShaking;

    public InteractionCallback(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onError(Throwable t) {
        if (t != null) {
            Logger.e(WSWorldShaking.getTag(worldShaking), t);
        }
    }

    @Override
    public void onSuccess(Interaction result) {
        if (result != null) {
            Logger.i(WSWorldShaking.getTag(worldShaking), result.toString());
        }
    }
}
