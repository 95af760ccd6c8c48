/*
 * Wraps a Java OnSuccessListener for Location as a Kotlin Function1, so code that expects a
 * function can deliver locations to that listener.
 */
package com.ixlelio.util;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Java to Kotlin lambda conversion.
 *
 * @param listener  the listener that will receive the callback.
 */
public final class LocationSuccessLambda extends Lambda implements Function1 {

    final OnSuccessListener<Location> listener;

    public LocationSuccessLambda(OnSuccessListener<Location> listener) {
        super(1);
        this.listener = listener;
    }

    public final void invoke(Location location) {
        this.listener.onSuccess(location);
    }

    @Override
    public Object invoke(Object arg) {
        // The cast accepts null, so a null location reaches onSuccess unchanged; any other type
        // throws ClassCastException.
        this.invoke((Location) arg);
        return Unit.INSTANCE;
    }
}
