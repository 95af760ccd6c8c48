/*
 * Subclass of s_2 built with two null constructor arguments whose onStopped always throws
 * NoSuchMethodError.
 */
package com.google.android.libraries.maps.aq;

import androidx.work.s_2;

public class zza extends s_2 {
    protected zza() {
        super(null, null);
    }

    @Override // androidx.work.s_2
    public final void onStopped() {
        throw new NoSuchMethodError();
    }
}
