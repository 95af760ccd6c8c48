/*
 * Hides the notification upload layout on the screen's activity when a broadcast carries
 * result_upload set to true.
 */
package com.ixlelio.wsutils.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class UploadResultReceiver extends BroadcastReceiver {

    final WSWorldShaking worldShaking;

    public UploadResultReceiver(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing result_upload extra reads as false. A null intent or a null activity also
        // skips the call.
        if (intent != null && intent.getBooleanExtra("result_upload", false) && worldShaking.mActivity != null) {
            worldShaking.mActivity.hideNotificationUploadLayout();
        }
    }
}
