/*
 * Registers a broadcast receiver, using the three-argument call with an explicit flag int on API
 * 33 or a T preview build, and the older two-argument call otherwise.
 */
package com.google.android.gms.internal.base;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import compat.PermissionChecker;

import com.google.android.gms.common.api.internal.zabx;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public abstract class zao extends PermissionChecker {
    @Deprecated
    @ResultIgnorabilityUnspecified
    public static void zaa(Context context, zabx zabx, IntentFilter intentFilter) {
        // The SDK level is read once and reused by both tests.
        int sdkInt = Build.VERSION.SDK_INT;
        // API 33+ (or the T preview) takes an explicit receiver flag
        if (sdkInt >= 33 || Build.VERSION.CODENAME.charAt(0) == 'T') {
            // Inside this branch the condition is already true, so 2 is passed.
            context.registerReceiver(zabx, intentFilter, sdkInt >= 33 || Build.VERSION.CODENAME.charAt(0) == 'T' ? 2 : 0);
        } else {
            context.registerReceiver(zabx, intentFilter);
        }
    }
}
