/*
 * Stateless one-argument Kotlin function that accepts a LocationAvailability and discards it,
 * returning Unit through the untyped bridge.
 */
package com.ixlelio.util;

import com.google.android.gms.location.LocationAvailability;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Ignores location availability updates.
 */
public final class IgnoreAvailabilityLambda extends Lambda implements Function1 {

    /**
     * Shared instance, as there is no state to keep.
     */
    public static final IgnoreAvailabilityLambda INSTANCE = new IgnoreAvailabilityLambda();

    public IgnoreAvailabilityLambda() {
        super(1);
    }

    public final void invoke(LocationAvailability it) {
        // The only effect is that a null argument makes this throw instead of being ignored.
        Intrinsics.checkNotNullParameter(it, "it");
    }

    @Override
    public Object invoke(Object arg) {
        this.invoke((LocationAvailability) arg);
        return Unit.INSTANCE;
    }
}
