package com.ixlelio.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * The location permissions the location helpers check and ask for; id is the manifest
 * permission. ANYLOCATION counts as granted with either the fine or the coarse permission.
 */
public enum LocationPermission {
    FINE(Manifest.permission.ACCESS_FINE_LOCATION),
    COARSE(Manifest.permission.ACCESS_COARSE_LOCATION),
    /**
     * Its id is the fine permission, so asking for ANYLOCATION requests fine location. isGranted
     * still accepts coarse alone.
     */
    ANYLOCATION(Manifest.permission.ACCESS_FINE_LOCATION);

    public final String id;

    LocationPermission(String id) {
        this.id = id;
    }

    public boolean isGranted(Context context) {
        if (this == ANYLOCATION) {
            return FINE.isGranted(context) || COARSE.isGranted(context);
        }
        return ContextCompat.checkSelfPermission(context, id) == PackageManager.PERMISSION_GRANTED;
    }
}
