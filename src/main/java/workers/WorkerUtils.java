/*
 * Builds a new OneTimeWorkRequest on each call from the worker class and the built input data,
 * optionally with a connected-network constraint, and enqueues it with WorkManager, so two calls
 * enqueue two independent requests.
 */
package workers;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Enqueues one-time workers with their input data.
 */
public final class WorkerUtils {

    private WorkerUtils() {
    }

    /**
     * @param requiresNetwork when true the worker waits for a connected network
     */
    public static void enqueueWorker(Context context, Data.Builder inputData, boolean requiresNetwork,
                                     Class<? extends ListenableWorker> workerClass) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(workerClass)
                .setInputData(inputData.build());
        if (requiresNetwork) {
            // Without this constraint WorkManager may start the worker while the device is
            // offline.
            builder.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
        }
        WorkManager.getInstance(context).enqueue(builder.build());
    }
}
