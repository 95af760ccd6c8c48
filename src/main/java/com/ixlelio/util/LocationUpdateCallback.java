package com.ixlelio.util;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

/**
 * Forwards location callbacks to the given functions.
 */
public final class LocationUpdateCallback extends LocationCallback {

    final Function1 update;
    final Function1 available;

    public LocationUpdateCallback(Function1 update, Function1 available) {
        this.update = update;
        this.available = available;
    }

    @Override
    public void onLocationAvailability(LocationAvailability p0) {
        // The framework passes a non-null value; a null one fails here before reaching the
        // function.
        Intrinsics.checkNotNullParameter(p0, "p0");
        // Notifies the lambda method implementation.
        this.available.invoke(p0);
    }

    @Override
    public void onLocationResult(LocationResult p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        // Forwards the newest location of the update to the provided [update] function.
        this.update.invoke(p0.getLastLocation());
    }
}
