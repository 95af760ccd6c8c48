/*
 * Puts reminder settings on the DefaultSettings singleton and records the last resume time as four
 * days ago in the package-named preferences. It then runs WSAppReminderWorker once and checks the
 * single posted notification's title and text. The test does not extend AppRun and needs no
 * backend. Robolectric's NotificationManager shadow records what the worker posts.
 */
package com.ixlelio.wsutils.tasks.worker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.ixlelio.gntutils.AppBehaviorSettings;
import com.ixlelio.gntutils.AppSettings;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.base.WSAppReminder;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After the app was last resumed longer ago than appreminder_days, the worker posts the reminder. */
@RunWith(RobolectricTestRunner.class)
public class WSAppReminderWorkerTest {

    @Test
    public void remindsWhenTheAppWasNotOpenedForTheSetDays() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings settings = new AppSettings(DefaultSettings.getInstance());
        AppBehaviorSettings s = settings.getWorldShaking();
        settings.setWorldShaking(s);
        DefaultSettings.getInstance().setSettings(settings);
        s.setIsAppreminder_enabled(true);
        s.setAppreminder_days(3);
        s.setAppreminder_title("We miss you");
        s.setAppreminder_body("New songs are waiting");
        // The value is in seconds: now/1000 minus 4 × 24 × 60 × 60 = 345600 s. That is one day
        // past the 3-day setting, so the worker sees the app unopened for longer than
        // appreminder_days.
        long fourDaysAgo = System.currentTimeMillis() / 1000 - 4 * 24 * 60 * 60;
        // commit writes synchronously, so the worker run right after reads the value. The file is
        // named after the package.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong(WSAppReminder.KEY_APP_REMINDER_INTERVAL, fourDaysAgo).commit();

        // The worker is constructed directly, with Runnable::run as its executor and null for the
        // remaining services. doWork runs on this thread, so no WorkManager scheduling is
        // involved.
        new WSAppReminderWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null)).doWork();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification means the worker posted the reminder once.
        assertEquals(1, shown.size());
        assertEquals("We miss you", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("New songs are waiting", shadowOf(shown.get(0)).getContentText());
    }
}
