/*
 * Static entry point that returns a zzt over the given file and modes, where the modes decide
 * between appending and truncating.
 */
package com.google.android.libraries.maps.iw;

import androidx.core.content.res.ResourcesCompat$FontCallback;

import java.io.File;

public abstract class zzs {
    public static ResourcesCompat$FontCallback zza(File file, zzp... modes) {
        return new zzt(file, modes);
    }
}
