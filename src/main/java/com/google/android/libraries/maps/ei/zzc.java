/*
 * Factory that yields the package name of the Context supplied by the held provider and refuses to
 * return null.
 */
package com.google.android.libraries.maps.ei;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

public final class zzc implements Factory {
    private final Object zza;

    public zzc(Provider contextProvider) {
        // Stored as Object and cast back to Provider in get.
        this.zza = contextProvider;
    }

    @Override // com.google.android.datatransport.runtime.dagger.internal.Factory
    public final Object get() {
        Object obj = this.zza;
        // The context is fetched again on every get call, so nothing is cached here.
        String packageName = ((Context) ((Provider) obj).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        // A null package name becomes an exception, so injected consumers never receive null.
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
