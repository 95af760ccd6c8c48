/*
 * Collects output streams and closes them together in reverse order of registration, keeping the
 * first failure and passing later ones to a suppressor. The suppressor is chosen once: the
 * reflective addSuppressed one when that method was found, otherwise the logging-only one.
 * zza(Throwable) records a primary failure so that a later close does not rethrow one of its own.
 */
package com.google.android.libraries.maps.iw;

import com.google.android.libraries.maps.ij.zzay;

import java.io.Closeable;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Objects;

public final class zzl implements Closeable {
    /**
     * zzn.zzb holds the reflected addSuppressed method, so non-null means attaching suppressed
     * exceptions is possible.
     */
    private static final zzq zza = (zzn.zzb != null) ? zzn.zza : zzo.zza;
    private final ArrayDeque zzc = new ArrayDeque(4);
    private Throwable zzd;
    private final zzq zzb;

    private zzl(zzq suppressor) {
        Objects.requireNonNull(suppressor);
        this.zzb = suppressor;
    }

    public static zzl zza() {
        return new zzl(zza);
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        Throwable th = this.zzd;
        // Streams are added at the front, so removing from the front closes the last-registered
        // stream first.
        while (!this.zzc.isEmpty()) {
            Closeable closeable = (Closeable) this.zzc.removeFirst();
            try {
                closeable.close();
            } catch (Throwable closeError) {
                // The first close failure becomes primary when none was recorded; every later one
                // goes to the suppressor.
                if (th == null) {
                    th = closeError;
                } else {
                    this.zzb.zza(closeable, th, closeError);
                }
            }
        }
        // Throws only when the failure came from close itself; a failure recorded by
        // zza(Throwable) was already thrown by that call.
        if (this.zzd == null && th != null) {
            zzay.zza(th);
            throw new AssertionError(th);
        }
    }

    public final void zza(OutputStream outputStream) {
        // Null streams are ignored.
        if (outputStream != null) {
            this.zzc.addFirst(outputStream);
        }
    }

    public final void zza(Throwable th) {
        // Recorded before throwing, so a later close sends every close failure to the suppressor
        // and does not throw again.
        this.zzd = th;
        zzay.zza(th);
        throw new RuntimeException(th);
    }
}
