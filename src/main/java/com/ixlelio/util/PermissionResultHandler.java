/*
 * Waits for a permission request's result and hands it, cast to a Map, to completeWithGrantCheck
 * together with the continuation, context and permission names captured at construction.
 */
package com.ixlelio.util;

import java.util.Map;

import androidx.activity.result.ActivityResultCallback;

import kotlinx.coroutines.CancellableContinuation;

/**
 * Forwards the results of a permission request to {@link PermissionsKt#completeWithGrantCheck}.
 */
public final class PermissionResultHandler implements ActivityResultCallback {

    public final CancellableContinuation owner;
    public final android.content.Context context;
    public final java.lang.String[] permissions;

    public PermissionResultHandler(
            CancellableContinuation owner, android.content.Context context, java.lang.String[] permissions
    ) {
        this.owner = owner;
        this.context = context;
        this.permissions = permissions;
    }

    @Override
    public final void onActivityResult(Object result) {
        // A result that is not a Map throws ClassCastException here; null passes the cast
        // unchanged.
        PermissionsKt.completeWithGrantCheck(
                this.owner, this.context, this.permissions, (Map) result
        );
    }
}
