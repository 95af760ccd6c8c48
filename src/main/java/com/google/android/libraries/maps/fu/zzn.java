/*
 * Runtime exception whose message is formatted lazily from a fixed template and the constructor
 * arguments by zzo's error-tolerant formatter.
 */
package com.google.android.libraries.maps.fu;

public final class zzn extends RuntimeException {
    private final Object[] zzb;
    private final String zza = "addExtrudedRoadsWithNormalsAndWidths called with vertex shader texture fetching enabled";

    public zzn(Object... args) {
        this.zzb = args;
    }

    @Override
    public final String getMessage() {
        // Formatting happens on each call, not at construction.
        return zzo.zza(this.zza, this.zzb);
    }
}
