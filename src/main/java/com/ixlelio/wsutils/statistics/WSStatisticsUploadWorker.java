/*
 * Runs inside WorkManager after StatisticsManager.sendToServer enqueues a one-time request.
 */
package com.ixlelio.wsutils.statistics;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Worker that sends the collected statistics to the server
 */
public class WSStatisticsUploadWorker extends Worker {

    public WSStatisticsUploadWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Needs StatisticsManager.sharedInstance, which only initStatistics creates in this
        // process. Success is returned even when nothing was sent, so WorkManager does not retry.
        StatisticsManager.sharedInstance.doSendToServer();
        return ListenableWorker.Result.success();
    }

}
