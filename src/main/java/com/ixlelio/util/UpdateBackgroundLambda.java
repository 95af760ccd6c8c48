package com.ixlelio.util;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Deferred;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Called when {@code item} completes; starts a coroutine that hands its value to {@code runner}.
 */
public final class UpdateBackgroundLambda extends Lambda implements Function1 {

    /**
     * Set by the constructor and only read when the completion handler fires.
     */
    final Deferred item;
    final Function1 runner;

    public UpdateBackgroundLambda(Deferred item, Function1 runner) {
        super(1);
        this.item = item;
        this.runner = runner;
    }

    @Override
    public Object invoke(Object arg) {
        // The completion cause is ignored; the value is read from the item itself inside the
        // started block.
        invoke((Throwable) arg);
        return Unit.INSTANCE;
    }

    public final void invoke(Throwable arg) {
        // Launches on a scope built from Dispatchers.getDefault(), so runner does not run on the
        // thread that completed the item.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, ItemRunnerContinuationKt.ItemRunnerContinuation(item, runner));
    }
}
