/*
 * Lifecycle observer that runs two steps on every resume of the owner it watches. It records the
 * current time in the app's private preferences, and it reschedules a periodic reminder worker
 * whose interval in days comes from the default settings. Both methods handle ON_RESUME, and this
 * code does not set which of them runs first. Without a context, both do nothing.
 */
package com.ixlelio.wsutils.base;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.tasks.worker.WSAppReminderWorker;

import java.util.concurrent.TimeUnit;

public class WSAppReminder implements LifecycleObserver {

    private static final String TAG = WSAppReminder.class.getName();
    public static final String KEY_APP_REMINDER_INTERVAL = "ws_app_reminder_interval";
    private Context mContext;

    public WSAppReminder(Context context) {
        mContext = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void saveFixedState() {
        if (mContext == null)
            return;

        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        if (preferences != null) {
            // The time is stored in seconds since the epoch, not milliseconds, so any reader
            // comparing against it must use seconds too.
            long unixTime = System.currentTimeMillis() / 1000L;
            preferences.edit().putLong(KEY_APP_REMINDER_INTERVAL, unixTime).apply();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void setupWorker() {
        if (mContext == null)
            return;

        // Work tagged TAG is cancelled first, then the periodic request is enqueued again.
        WorkManager workManager = WorkManager.getInstance(mContext);
        workManager.cancelAllWorkByTag(TAG);

        // PeriodicWorkRequest raises an interval below WorkManager's minimum periodic interval up
        // to that minimum; for example, 0 days becomes the 15-minute minimum.
        int appReminderDays = DefaultSettings.getInstance().getSettings().getWorldShaking().getAppreminder_days();
        // With no constraints, the worker may run regardless of network, charging or idle state.
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(WSAppReminderWorker.class, appReminderDays, TimeUnit.DAYS)
                .addTag(TAG)
                .setConstraints(Constraints.NONE)
                .build();

        // Unique work named TAG; each resume replaces the existing one.
        workManager.enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.REPLACE, workRequest);
    }

}
