/*
 * Allocates a short array sized by the argument, bumping zero to one.
 */
package com.google.android.libraries.maps.fu;

public final class zzr {
    public zzr(int size) {
        short[] buffer = new short[size != 0 ? size : 1];
    }
}
