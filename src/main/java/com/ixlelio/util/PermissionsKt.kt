@file:JvmName("PermissionsKt")

package com.ixlelio.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred

suspend fun Context.forcePermissions(vararg perms: LocationPermission) = forcePermissions(*perms.map(LocationPermission::id).toTypedArray())
@JvmOverloads
fun Context.listPermissions(vararg perms: LocationPermission = LocationPermission.values()) =
    perms.filter { it.isGranted(this) }.toTypedArray()
fun isAboveAndroid6() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
fun isAboveAndroid5() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
/**
 * Requests the permissions and suspends until all of them are granted, or until no request can
 * be shown for those still denied; the thread stays free to deliver the request's result.
 */
suspend fun Context.forcePermissions(vararg perms: String) {
    var remaining = perms
    while (true) {
        if (acquirePermissionsAsync(*remaining).await()) return
        // Only permissions still denied are asked for again, and only while the system would show
        // the request again for one of them (not without an activity, nor once denied for good).
        remaining = remaining.filter { !isGranted(it) }.toTypedArray()
        if (this !is Activity || remaining.none { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) return
    }
}

private fun Context.isGranted(vararg ss: String): Boolean
        = ss.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

/**
 * Resumes owner with whether all the requested permissions are granted now; the result map of
 * the request is not read, the grant is checked again.
 */
fun completeWithGrantCheck(owner: CancellableContinuation<Boolean>, context: Context,
                           permissions: Array<String>, result: Map<String, Boolean>) {
    owner.resumeWith(Result.success(context.isGranted(*permissions)))
}

private fun Context.acquirePermissionsAsync(vararg ss: String): CompletableDeferred<Boolean> {
    // Only an activity with a result registry can request permissions, so anything else reports
    // false right away. Its registry takes a launcher at any point of the activity's life.
    if (this !is ActivityResultRegistryOwner) return CompletableDeferred(false)
    if (isGranted(*ss)) return CompletableDeferred(true)
    return CompletableDeferred<Boolean>().apply {
        if (ss.size == 1) {
            activityResultRegistry.register("forcePermissions", ActivityResultContracts.RequestPermission()) {
                complete(it)
            }.launch(ss.first())
        } else {
            @Suppress("UNCHECKED_CAST")
            activityResultRegistry.register("forcePermissions", ActivityResultContracts.RequestMultiplePermissions()) {
                // The result map is ignored; the grant is checked again against the current
                // permission state.
                complete(isGranted(*ss))
            }.launch(ss as Array<String>)
        }
    }
}
