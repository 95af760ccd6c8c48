/*
 * Shows a reminder notification once enough time has passed since a timestamp stored in the app's
 * package-named shared preferences. doWork runs checkInterval, which reads the stored time in
 * seconds and compares it with the configured reminder interval. When the reminder is due,
 * createNotification builds the notification from the app-behaviour settings, registers a
 * high-importance channel and posts it with a content intent from getPendingIntent. This worker
 * only reads the stored timestamp and never writes it, and it always reports success.
 */
package com.ixlelio.wsutils.tasks.worker;


import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.AppBehaviorSettings;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.base.ServiceClassResolver;
import util.date.TimeUtils;

public class WSAppReminderWorker extends Worker {
    private static final String TAG = WSAppReminderWorker.class.getName();
    /**
     * Reminder interval in seconds, read from settings once when the class loads; for example 3
     * days gives 3 * 86400 = 259200.
     */
    private static long FIX_INTERVAL = (DefaultSettings.getInstance().getSettings().getWorldShaking().getAppreminder_days() * 24 * 60 * 60);
    private static final String APP_REMINDER_NOTIFY_CHANNEL = "ws_app_reminder_notify_channel";
    private static String APP_REMINDER_CHANNEL_ID = "ws_app_reminder_channel_id_default";

    public WSAppReminderWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Logger.d(TAG, "Started app reminder task");
        checkInterval();
        return Result.success();
    }

    private void checkInterval() {
        SharedPreferences bigDataStored = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        if (bigDataStored != null) {
            // A missing key reads as 0 and is treated as "no reminder recorded", so nothing is
            // shown.
            long lastReminder = bigDataStored.getLong("ws_app_reminder_interval", 0L);
            if (lastReminder > 0) {
                // Milliseconds are converted to seconds because the stored time and FIX_INTERVAL
                // are compared in seconds.
                long currTime = System.currentTimeMillis() / 1000;
                long duration = currTime - lastReminder;
                long day = 24 * 60 * 60;
                // Both checks must hold. With a 3-day interval and lastReminder 1,000,000, a
                // currTime of 1,259,200 passes both. If the interval is 0 days, more than one day
                // must still have passed.
                if (duration > day && currTime >= lastReminder + FIX_INTERVAL) {
                    Logger.d(TAG, "Create Notification");
                    createNotification();
                }
            }
        }
    }

    private void createNotification() {
        AppBehaviorSettings settings = DefaultSettings.getInstance().getSettings().getWorldShaking();
        int colorPrimary = DefaultSettings.getInstance().getSettings().getStyle().getColors().getPrimary_color();
        // An empty title suppresses the reminder entirely, while an empty body is still allowed.
        if (settings.getAppreminder_title().isEmpty())
            return;

        // The channel id given here is replaced by setChannelId below, so the notification is
        // posted on APP_REMINDER_CHANNEL_ID, which is the channel actually created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), APP_REMINDER_NOTIFY_CHANNEL);
        builder.setSmallIcon(R.drawable.ic_icon_notification);
        builder.setContentTitle(settings.getAppreminder_title());
        builder.setContentText(settings.getAppreminder_body());
        builder.setContentIntent(getPendingIntent());

        builder.setAutoCancel(true);
        builder.setColor(colorPrimary);

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is rebuilt on every notification; creating one with an existing id does not
        // add a second channel.
        NotificationChannel notificationChannel = new NotificationChannel(
                APP_REMINDER_CHANNEL_ID, getApplicationContext().getResources().getString(StringResources.app_reminder_channel_title), NotificationManager.IMPORTANCE_HIGH);
        builder.setChannelId(APP_REMINDER_CHANNEL_ID);
        if (notificationManager != null)
            notificationManager.createNotificationChannel(notificationChannel);
        if (notificationManager != null) {
            // The notification id comes from the current unix time rather than a fixed constant.
            notificationManager.notify(TimeUtils.getCurrentUnixTime(), builder.build());
        }

    }

    private PendingIntent getPendingIntent() {
        Intent notificationIntent = new Intent();
        ServiceClassResolver.setClass(getApplicationContext(), notificationIntent);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // replaces whatever task it starts in.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code also comes from the current unix time. ONE_SHOT lets the intent fire
        // once, and IMMUTABLE stops the intent from being changed by the sender.
        return PendingIntent.getActivity(getApplicationContext(), TimeUtils.getCurrentUnixTime(), notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }
}
