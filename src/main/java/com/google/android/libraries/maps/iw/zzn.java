/*
 * Suppressor that attaches a close failure to the primary exception through
 * Throwable.addSuppressed. The method is looked up by reflection once in the static initializer. A
 * warning is logged when the reflective call fails.
 */
package com.google.android.libraries.maps.iw;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

final class zzn implements zzq {
    public static final Method zzb;
    public static final zzn zza;

    static {
        Method method;
        // If the lookup fails, zzb stays null and zzl picks the logging-only suppressor instead.
        try {
            method = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (Throwable unused) {
            method = null;
        }
        zzb = method;
        zza = new zzn();
    }

    public zzn() {
    }

    @Override // com.google.android.libraries.maps.iw.zzq
    public final void zza(Closeable closeable, Throwable th, Throwable suppressed) {
        // Skipped when both are the same object, because addSuppressed rejects suppressing an
        // exception into itself.
        if (th != suppressed) {
            try {
                zzb.invoke(th, suppressed);
            } catch (Throwable unused) {
                Logger logger = zzm.zza;
                Level level = Level.WARNING;
                String closeableText = String.valueOf(closeable);
                logger.logp(level, "com.google.common.io.Closer$LoggingSuppressor", "suppress", new StringBuilder(closeableText.length() + 42).append("Suppressing exception thrown when closing ").append(closeableText).toString(), suppressed);
            }
        }
    }
}
