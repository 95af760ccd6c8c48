package com.ixlelio.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

/**
 * Retrieves the app-specific external media directories.
 */

 public abstract class StorageDirsKt {

    private static final File getDirOrNull(final Context ctx, final String type) {
        // Returns null when external storage is not available, and the caller must handle that.
        File baseDir = ctx.getExternalFilesDir(type);
        if (baseDir == null) {
            return null;
        }
        // The app name resource becomes a subfolder, so each media type gets its own app-named
        // directory.
        final String appName = ctx.getString(com.ixlelio.gntutils.StringResources.app_name);
        File appFolder = new File(baseDir, appName);
        // An existing folder is reused; null is returned only when the folder is missing and
        // cannot be created.
        if (!appFolder.exists() && !appFolder.mkdirs()) {
            return null;
        } else {
            return appFolder;
        }
    }
    /**
     * Retrieves the app-specific pictures directory.
     * Makes sure the folder structure is extended by the app's name.
     *
     * @return the [File] reference to the app's directory, or null if it is not available.
     *
     * @receiver the [Context] reference to retrieve the resource object.
     */
    public static final File getImgDir(final Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "<this>");
        return getDirOrNull(ctx, Environment.DIRECTORY_PICTURES);
    }

    /**
     * Retrieves the app-specific music directory.
     * Makes sure the folder structure is extended by the app's name.
     *
     * @return the [File] reference to the app's directory, or null if it is not available.
     *
     * @receiver the [Context] reference to retrieve the resource object.
     */
    public static final File getMusicDir(final Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "<this>");
        return getDirOrNull(ctx, Environment.DIRECTORY_MUSIC);
    }
    /**
     * Same as the other getters, but for Environment.DIRECTORY_MOVIES; returns null when
     * unavailable.
     */
    public static final File getVideoDir(final Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "<this>");
        return getDirOrNull(ctx, Environment.DIRECTORY_MOVIES);
    }
}
