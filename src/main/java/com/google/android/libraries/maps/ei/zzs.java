/*
 * Generic object pool that hands out the last pooled instance or, when the pool is empty, a new
 * one from the abstract zza factory. The pool name is built once in the constructor, and toString
 * reports the current size over the fixed capacity of 3.
 */
package com.google.android.libraries.maps.ei;


import com.google.android.apps.gmm.map.internal.vector.gl.zzr;

import java.util.ArrayList;

public abstract class zzs<T> {
    private final String zze;
    private final ArrayList zzb = new ArrayList();
    private final int zzf = 3;

    public zzs() {
        String kindName = String.valueOf(zzv.OTHER.zzf);
        // The builder capacity is only a sizing hint; the name reads as the kind text followed by
        // ": VertexBuilders".
        this.zze = new StringBuilder(kindName.length() + 14 + 2).append(kindName).append(": VertexBuilders").toString();
    }

    public abstract zzr zza();

    @Override // java.lang.Object
    public final String toString() {
        int size = this.zzb.size();
        String str = this.zze;
        return new StringBuilder(str.length() + 43).append("ObjectPool[name: ").append(str).append("; ").append(size).append("/").append(this.zzf).append("]").toString();
    }

    /**
     * Synchronized so concurrent callers never take the same pooled object; taking from the end of
     * the list avoids shifting elements.
     */
    public final synchronized T zzc() {
        int size = this.zzb.size();
        if (size == 0) {
            return (T) zza();
        }
        return (T) this.zzb.remove(size - 1);
    }
}
