package com.ixlelio.wsutils.base;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.ixlelio.gntutils.DefaultSettings;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Observes a lifecycle owner; both handlers fire on ON_RESUME, so each resume records a timestamp
 * and re-enqueues the reminder worker.
 */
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
            // Stored in seconds, not milliseconds, since the epoch.
            long unixTime = System.currentTimeMillis() / 1000L;
            // apply() writes asynchronously, so a read right after may briefly see the old value.
            preferences.edit().putLong(KEY_APP_REMINDER_INTERVAL, unixTime).apply();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void setupWorker() {
        if (mContext == null)
            return;

        // run the tag runnable on the work manager's task executor
        e2.c0_2 workManager = e2.c0_2.g(mContext);
        n2.c_2 tagRunnable = new n2.c_2(workManager, TAG);
        workManager.d.a(tagRunnable);

        // The interval comes from remote settings in days; the periodic request is built from it
        // unchanged.
        int appReminderDays = DefaultSettings.getInstance().getSettings().getWorldShaking().getAppreminder_days();
        androidx.work.j0_2 builder = new androidx.work.d0_2(appReminderDays, TimeUnit.DAYS);
        // Tagging with TAG lets the tag runnable above find this work by the same string.
        builder.c.add(TAG);

        androidx.work.e0_2 workRequest = (androidx.work.e0_2) ((androidx.work.d0_2) builder
                .d(androidx.work.g_2.i))
                .a();

        // enqueue the periodic request as unique work named TAG
        workManager = e2.c0_2.g(mContext);
        // policy is fixed to REPLACE, so only the else branch runs and each resume replaces the
        // existing unique work.
        androidx.work.j_2 policy = androidx.work.j_2.REPLACE;
        if (policy == androidx.work.j_2.UPDATE) {
            e2.m_2 operation = new e2.m_2();
            e2.g0_2 enqueueNew = new e2.g0_2(workRequest, workManager, TAG, operation);
            ((n2.o_2) ((WorkManagerTaskExecutor) workManager.d).mBackgroundExecutor)
                    .execute(new e2.e0_2(workManager, TAG, operation, enqueueNew, workRequest));
        } else {
            // Any policy other than KEEP maps to REPLACE for the unique-work call.
            androidx.work.k_2 existingPolicy = policy == androidx.work.j_2.KEEP
                    ? androidx.work.k_2.KEEP : androidx.work.k_2.REPLACE;
            new e2.u_2(workManager, TAG, existingPolicy, Collections.singletonList(workRequest)).a();
        }
    }

}
