/*
 * Media scan completion callback that does nothing with the scanned path or content URI.
 */
package com.ixlelio.gntutils.camera;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public MediaScanListener() {
    }

    @Override
    public void onScanCompleted(final String path, final Uri anUri) {
    }
}
