package com.ixlelio.util;

import android.app.Activity;

import z9.f0_2;
import z9.m0_2;
import z9.m1_2;
import z9.z0_2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Concurrency helper functions on the top of [z9.f0_2].
 */

 public abstract class DeferredUtilsKt {

    /**
     * Returns the value of a completed [z9.f0_2], or null when it completed exceptionally.
     *
     * @throws IllegalStateException if the job has not completed yet.
     */
    public static final <T> T getValue(f0_2 item) {
        Intrinsics.checkNotNullParameter(item, "<this>");
        // A state that is still z0_2 means the job has not completed yet.
        Object state = ((m1_2) item).v();
        if (state instanceof z0_2) {
            throw new IllegalStateException("This job has not completed yet");
        }
        // A p_2 state whose a field is non-null marks an exceptional completion.
        z9.p_2 failure = state instanceof z9.p_2 ? (z9.p_2) state : null;
        // Null is returned both for a failure and for a successful null result, so callers cannot
        // tell them apart.
        return (failure != null ? failure.a : null) == null ? (T) item.g() : null;
    }

    public static void getValue$annotations(f0_2 item) {
    }

    /**
     * Once the [z9.f0_2] completes, hands its value to the supplied [runner] in the background.
     *
     * @param item   the object that provides the value.
     * @param runner the function that gets the value.
     */
    public static final <T> m0_2 updateBackgroundAsync(
            final Activity activity, f0_2 item, final r9.l_2 runner
    ) {
        // The activity is only null-checked here; the background path never uses it.
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(runner, "runner");
        // The returned handle can be used to remove the listener before the item completes.
        return ((m1_2) item).z(new UpdateBackgroundLambda(item, runner));
    }

    /**
     * Convenience function to retrieve the value of a [z9.f0_2] and passes it into the
     * supplied [runner] on the UI-Thread.
     *
     * @param item   the object that provides the value.
     * @param runner the function that gets the value.
     *
     * @return the handle of the registered completion listener.
     */
    public static final <T> m0_2 updateUIAsync(
            final Activity activity, f0_2 item, final r9.l_2 runner
    ) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(runner, "runner");
        // runner is called through UpdateUiLambda on the activity's UI thread; it must not be
        // called directly here.
        return ((m1_2) item).z(new UpdateUiLambda(activity, item, runner));
    }
}
