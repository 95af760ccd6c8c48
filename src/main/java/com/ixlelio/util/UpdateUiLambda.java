package com.ixlelio.util;

import android.app.Activity;

import g.b1_2;

import z9.f0_2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Called when {@code item} completes; hands its value to {@code runner} on the UI thread.
 */
public final class UpdateUiLambda extends s9.i_2 implements r9.l_2 {

    final Activity activity;
    final f0_2 item;
    final r9.l_2 runner;

    public UpdateUiLambda(Activity activity, f0_2 item, r9.l_2 runner) {
        super(1);
        this.activity = activity;
        this.item = item;
        this.runner = runner;
    }

    @Override
    public Object invoke(Object arg) {
        invoke((Throwable) arg);
        return h9.l_2.a;
    }

    public final void invoke(Throwable throwable) {
        // Posts to the UI thread even when item completes on a background thread; the throwable is
        // not passed on.
        activity.runOnUiThread(new b1_2(2, item, runner));
    }

    /**
     * Runs on the UI thread: passes the value of {@code item} to {@code runner} if there is one.
     */
    public static void deliverValue(f0_2 item, r9.l_2 runner) {
        invoke$lambda$0(item, runner);
    }

    private static final void invoke$lambda$0(f0_2 item, r9.l_2 runner) {
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(runner, "$runner");
        // Safe to read here because this runs only after item has completed; a failed item gives
        // null.
        Object value = DeferredUtilsKt.getValue(item);
        // A null value, whether from a failure or a null result, skips runner entirely.
        if (value != null) {
            runner.invoke(value);
        }
    }
}
