/*
 * Listens, for one VideoShareHandler, to the local broadcast the video download worker sends. A
 * broadcast naming a video file downloaded from this handler's url makes it share that file to the
 * handler's destination and then unregister itself, so later broadcasts are not handled.
 */
package com.ixlelio.wsutils.websharing.types;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlelio.gntutils.Logger;

import java.io.File;

public final class VideoDownloadReceiver extends BroadcastReceiver {

    final VideoShareHandler videoShareHandler;

    public VideoDownloadReceiver(VideoShareHandler videoShareHandler) {
        this.videoShareHandler = videoShareHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.debug(VideoShareHandler.getTag(), "Receiver called");
        try {
            // Only broadcasts carrying a "video" path extra downloaded from this handler's url are
            // handled; others leave the receiver registered.
            if (intent != null && intent.getStringExtra("video") != null
                    && this.videoShareHandler.mUrl.equals(intent.getStringExtra("url"))) {
                File file = new File(intent.getStringExtra("video"));
                VideoShareHandler.shareVideoFile(this.videoShareHandler, file);
                // The share call catches its own failures, so this unregister still runs when
                // sharing fails.
                VideoShareHandler.runUnregisterReceiver(this.videoShareHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
