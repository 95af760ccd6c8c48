package com.ixlelio.wsutils.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the upload banner while an upload runs: an upload intent with "upload_actions" true and
 * without "upload_text". UploadResultReceiver hides it again when the result arrives.
 */
public final class UploadTrackerReceiver extends BroadcastReceiver {

    final BaseWSActivity activity;

    public UploadTrackerReceiver(BaseWSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras default to false when absent. Without upload_actions nothing is shown, while
        // an absent upload_text does not block the banner.
        if (intent != null && intent.getBooleanExtra("upload_actions", false)
                && !intent.getBooleanExtra("upload_text", false)) {
            activity.showNotificationUploadLayout();
        }
    }
}
