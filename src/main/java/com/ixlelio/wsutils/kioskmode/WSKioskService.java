/*
 * Keeps the app in front while kiosk mode runs, as a foreground service that polls on a worker
 * thread. onStartCommand starts a thread whose loop checks the top task once per interval and
 * calls restoreApp when another package is in front. restoreApp moves activityToRestart's task to
 * front and posts runRestoreApp to the main thread, which relaunches the app and ends the current
 * process. The loop runs while mRunning is true; onDestroy clears it, and the loop then stops the
 * service.
 */
package com.ixlelio.wsutils.kioskmode;

import androidx.core.app.NotificationCompat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.adapter.viewholder.DispatchRunnable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WSKioskService extends Service {
    private static final String TAG = WSKioskService.class.getCanonicalName();
    /**
     * One second, in milliseconds, between kiosk checks.
     */
    private static final long INTERVAL = TimeUnit.SECONDS.toMillis(1);
    /**
     * The shell sets itself here when it starts in kiosk mode (WSWorldShaking.onCreate).
     */
    public static Activity activityToRestart;
    private static final String KIOSK_MODE_CHANNEL = "kiosk_mode_channel";
    private static final String KIOSK_MODE_CHANNEL_ID = "1";
    private static final int NOTIFY_ID = 2;
    /**
     * Set true in onStartCommand and false in onDestroy; the worker loop continues only while it
     * is true.
     */
    private boolean mRunning = false;
    /**
     * Makes the relaunch in runRestoreApp happen at most once for this service instance, even if
     * several restores are posted.
     */
    private boolean startStarted = false;
    /**
     * Assigned in onStartCommand; isInBackground reads it, so it is unset until the service has
     * been started.
     */
    private Context mContext;

    // Entry points for the runnables posted by this service
    public static void startRestore(WSKioskService service) {
        service.runRestoreApp();
    }

    public static void startKioskLoop(WSKioskService service) {
        service.runKioskLoop();
    }

    private void handleKioskMode() {
        if (isInBackground()) {
            restoreApp();
        }
    }

    private boolean isInBackground() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);

        if (am == null) {
            return false;
        }

        // Only the first entry of the list is read, and its top activity decides foreground or
        // background.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        ComponentName componentInfo = taskInfo.get(0).topActivity;

        String currentPackageName = componentInfo.getPackageName();

        // The app counts as in background when the top activity belongs to any other package.
        return !mContext.getApplicationContext().getPackageName().equals(currentPackageName);
    }

    private void runKioskLoop() {
        // The check runs at least once, even if mRunning has already been cleared.
        do {
            handleKioskMode();
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                Logger.i("Thread interrupted: 'KioskService'");
            }
        } while (mRunning);
        stopSelf();
    }

    private void runRestoreApp() {
        if (!startStarted) {
            startStarted = true;
            Intent startActivity = activityToRestart.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(activityToRestart.getBaseContext().getPackageName());
            // CLEAR_TASK with NEW_TASK starts the app's launch activity in a fresh task, with
            // nothing of the old task left behind it.
            startActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startActivity);
            // The current process is killed right after the launch request, so the relaunched app
            // comes up in a new process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void restoreApp() {
        Logger.d("kiosk", "restoreApp");
        ActivityManager am = (ActivityManager) activityToRestart.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // The task is brought to front right away, and the relaunch is posted to the main looper
        // because restoreApp is called from the worker thread.
        am.moveTaskToFront(activityToRestart.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        new Handler(Looper.getMainLooper())
                .post(this::runRestoreApp);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("Starting service 'KioskService'");
        // Set before the thread starts so the loop's first check of the flag sees it true.
        mRunning = true;
        mContext = this;
        Thread kioskThread = new Thread(new DispatchRunnable(this, 4));
        kioskThread.start();
        // NOT_STICKY means the system does not recreate the service by itself after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.i("Stopping service 'KioskService'");
        mRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The foreground notification is posted as soon as the service is created, before
        // onStartCommand runs.
        startForegroundTask();
    }

    private void startForegroundTask() {
        // The builder starts with KIOSK_MODE_CHANNEL, but the channel id set below replaces it
        // with "1", which is the channel actually created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, KIOSK_MODE_CHANNEL);
        builder.setSmallIcon(R.drawable.ic_icon_notification);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setOnlyAlertOnce(true);
        Notification notification;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(KIOSK_MODE_CHANNEL_ID, " ", NotificationManager.IMPORTANCE_DEFAULT);
        // The channel is built with default importance and then set to none before it is created,
        // so the kiosk notification should not alert the user.
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_NONE);
        builder.setChannelId(KIOSK_MODE_CHANNEL_ID);
        // Without a NotificationManager the channel is not created and startForeground is never
        // called.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(NOTIFY_ID, builder.build());
            notification = builder.build();
            startForeground(NOTIFY_ID, notification);
        }
    }
}
