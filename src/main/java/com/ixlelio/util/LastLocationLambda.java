/*
 * Turns each LocationResult into a resumption of a suspended coroutine with that result's last
 * location.
 */
package com.ixlelio.util;

import com.google.android.gms.location.LocationResult;

import kotlinx.coroutines.CancellableContinuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the last location of each result on to {@code target}.
 */
public final class LastLocationLambda extends Lambda implements Function1 {

    final CancellableContinuation target;

    public LastLocationLambda(CancellableContinuation target) {
        super(1);
        this.target = target;
    }

    @Override
    public Object invoke(Object arg) {
        this.invoke((LocationResult) arg);
        return Unit.INSTANCE;
    }

    public final void invoke(LocationResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Kotlin's Result is an inline class, so the bare Location counts as a successful value; a
        // continuation takes one resume, so a second result makes resumeWith throw unless the
        // continuation was cancelled.
        this.target.resumeWith(it.getLastLocation());
    }
}
