/*
 * Fallback suppressor that logs each close failure at WARNING on zzm's logger, attributed to
 * Closer$LoggingSuppressor.suppress, and leaves the primary exception untouched.
 */
package com.google.android.libraries.maps.iw;

import java.io.Closeable;
import java.util.logging.Level;
import java.util.logging.Logger;

final class zzo implements zzq {
    public static final zzo zza = new zzo();

    public zzo() {
    }

    @Override // com.google.android.libraries.maps.iw.zzq
    public final void zza(Closeable closeable, Throwable th, Throwable suppressed) {
        Logger logger = zzm.zza;
        Level level = Level.WARNING;
        String closeableText = String.valueOf(closeable);
        // 42 is the length of the "Suppressing exception thrown when closing " prefix, used with
        // the closeable's text to size the builder.
        logger.logp(level, "com.google.common.io.Closer$LoggingSuppressor", "suppress", new StringBuilder(closeableText.length() + 42).append("Suppressing exception thrown when closing ").append(closeableText).toString(), suppressed);
    }
}
