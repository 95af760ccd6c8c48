/*
 * Byte sink over a file: each zza call opens a new FileOutputStream, appending when APPEND is
 * among the modes and truncating otherwise. The modes are held as a zzdw built at construction,
 * and toString describes the file and the modes.
 */
package com.google.android.libraries.maps.iw;

import androidx.core.content.res.ResourcesCompat$FontCallback;

import com.google.android.libraries.maps.il.zzdw;

import java.io.File;
import java.io.FileOutputStream;

final class zzt extends ResourcesCompat$FontCallback {
    private final File zza;
    private final zzdw<zzp> zzb;

    public zzt(File file, zzp... modes) {
        this.zza = file;
        this.zzb = zzdw.zza_2(modes);
    }

    @Override // androidx.core.content.res.ResourcesCompat$FontCallback
    public final FileOutputStream zza() {
        try {
            // Each call returns a fresh stream the caller must close; a missing directory or
            // denied access raises FileNotFoundException.
            return new FileOutputStream(this.zza, this.zzb.contains(zzp.APPEND));
        } catch (Throwable thrown) {
            // Checked exceptions pass through unwrapped, so callers see the original
            // FileNotFoundException even though zza declares none.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original object is thrown; the RuntimeException return
        // type only lets callers write throw.
        throw (T) thrown;
    }

    @Override
    public final String toString() {
        String fileText = String.valueOf(this.zza);
        String modesText = String.valueOf(this.zzb);
        return new StringBuilder(fileText.length() + 20 + modesText.length()).append("Files.asByteSink(").append(fileText).append(", ").append(modesText).append(")").toString();
    }
}
