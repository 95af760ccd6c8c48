package com.ixlelio.util;

import android.support.v4.media.MediaBrowserCompat;

import z9.f0_2;
import z9.k0_2;

/**
 * Called when {@code item} completes; starts a coroutine that hands its value to {@code runner}.
 */
public final class UpdateBackgroundLambda extends s9.i_2 implements r9.l_2 {

    /**
     * Set by the constructor and only read when the completion handler fires.
     */
    final f0_2 item;
    final r9.l_2 runner;

    public UpdateBackgroundLambda(f0_2 item, r9.l_2 runner) {
        super(1);
        this.item = item;
        this.runner = runner;
    }

    @Override
    public Object invoke(Object arg) {
        // The completion cause is ignored; the value is read from the item itself inside the
        // started block.
        invoke((Throwable) arg);
        return h9.l_2.a;
    }

    public final void invoke(Throwable arg) {
        // Launches on a scope built from k0_2.a, so runner does not run on the thread that
        // completed the item.
        MediaBrowserCompat.g(androidx.lifecycle.k_2.a(k0_2.a), null, new UpdateBackgroundBlock(item, runner, null), 3);
    }
}
