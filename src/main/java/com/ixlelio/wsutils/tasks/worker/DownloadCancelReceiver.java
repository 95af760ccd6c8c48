/*
 * Aborts a running video download when it receives an intent that carries the "cancelled" extra.
 * It closes and deletes the worker's stream, clears the shared AppConstants.IS_DOWNLOADING flag,
 * and cancels the worker's WorkManager request by its UUID.
 */
package com.ixlelio.wsutils.tasks.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.AppConstants;

import androidx.work.WorkManager;

import java.util.UUID;

public final class DownloadCancelReceiver extends BroadcastReceiver {
    final WSVideoDownloadWorker worker;
    public DownloadCancelReceiver(WSVideoDownloadWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(WSVideoDownloadWorker.getTag(), "Receiver called");
        try {
            // A null intent, or one without the extra, is ignored. An exception in the cancel path
            // is printed and does not propagate out of onReceive.
            if (intent != null && intent.hasExtra("cancelled")) {
                WSVideoDownloadWorker.closeAndDeleteStream(worker);
                AppConstants.IS_DOWNLOADING = false;
                // cancel this worker's work request
                WorkManager workManager = WorkManager.getInstance(worker.getApplicationContext());
                UUID uuid = WSVideoDownloadWorker.getUuid(worker);
                workManager.cancelWorkById(uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
