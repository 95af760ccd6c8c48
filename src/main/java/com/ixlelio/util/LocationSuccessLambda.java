package com.ixlelio.util;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Java to Kotlin lambda conversion.
 *
 * @param listener  the listener that will receive the callback.
 */
public final class LocationSuccessLambda extends s9.i_2 implements r9.l_2 {

    /**
     * The listener gets every location, including a null one, without any filtering.
     */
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
        // Casts without a check; a non-Location argument throws ClassCastException.
        this.invoke((Location) arg);
        return h9.l_2.a;
    }
}
