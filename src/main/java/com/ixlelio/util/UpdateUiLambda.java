package com.ixlelio.util;

import android.app.Activity;

import kotlinx.coroutines.Deferred;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

/**
 * Called when {@code item} completes; hands its value to {@code runner} on the UI thread.
 */
public final class UpdateUiLambda extends Lambda implements Function1 {

    final Activity activity;
    final Deferred item;
    final Function1 runner;

    public UpdateUiLambda(Activity activity, Deferred item, Function1 runner) {
        super(1);
        this.activity = activity;
        this.item = item;
        this.runner = runner;
    }

    @Override
    public Object invoke(Object arg) {
        invoke((Throwable) arg);
        return Unit.INSTANCE;
    }

    public final void invoke(Throwable throwable) {
        // Posts to the UI thread even when item completes on a background thread; the throwable is
        // not passed on.
        activity.runOnUiThread(() -> deliverValue(item, runner));
    }

    /**
     * Runs on the UI thread: passes the value of {@code item} to {@code runner} if there is one.
     */
    public static void deliverValue(Deferred item, Function1 runner) {
        deliverNonNullValue(item, runner);
    }

    private static final void deliverNonNullValue(Deferred item, Function1 runner) {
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
