package com.ixlelio.util;

import android.app.Activity;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Deferred;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Concurrency helper functions on the top of [Deferred].
 */

 public abstract class DeferredUtilsKt {

    /**
     * Returns the value of a completed [Deferred], or null when it completed exceptionally.
     *
     * @throws IllegalStateException if the job has not completed yet.
     */
    public static final <T> T getValue(Deferred item) {
        Intrinsics.checkNotNullParameter(item, "<this>");
        // getCompletionExceptionOrNull throws IllegalStateException while the job has not completed
        // yet. Null is returned both for a failure and for a successful null result, so callers
        // cannot tell them apart.
        return item.getCompletionExceptionOrNull() == null ? (T) item.getCompleted() : null;
    }

    public static void getValue$annotations(Deferred item) {
    }

    /**
     * Once the [Deferred] completes, hands its value to the supplied [runner] in the background.
     *
     * @param item   the object that provides the value.
     * @param runner the function that gets the value.
     */
    public static final <T> DisposableHandle updateBackgroundAsync(
            final Activity activity, Deferred<T> item, final Function1<T, ?> runner
    ) {
        // The activity is only null-checked here; the background path never uses it.
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(runner, "runner");
        // The returned handle can be used to remove the listener before the item completes.
        return item.invokeOnCompletion(new UpdateBackgroundLambda(item, runner));
    }

    /**
     * Convenience function to retrieve the value of a [Deferred] and passes it into the
     * supplied [runner] on the UI-Thread.
     *
     * @param item   the object that provides the value.
     * @param runner the function that gets the value.
     *
     * @return the handle of the registered completion listener.
     */
    public static final <T> DisposableHandle updateUIAsync(
            final Activity activity, Deferred item, final Function1 runner
    ) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(runner, "runner");
        // runner is called through UpdateUiLambda on the activity's UI thread; it must not be
        // called directly here.
        return item.invokeOnCompletion(new UpdateUiLambda(activity, item, runner));
    }
}
