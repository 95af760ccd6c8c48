/*
 * Its static initializer sets a to 0 and constructs one zzj instance.
 */
package com.google.android.libraries.maps.iw;

public abstract class zzk {
    public static final int a;

    static {
        a = 0;
        new zzj();
    }
}
