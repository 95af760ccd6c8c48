/*
 * Starts WorldShaking and waits until WorkManager holds work tagged with
 * WSStatisticsUploadWorker's class name. It then runs that worker's doWork on the test thread and
 * polls the backend API's private stats list for the upload. The first upload's data must hold the
 * app-open event. A local polling helper loops with main-looper idles between checks.
 */
package com.ixlelio.wsutils.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixlelio.worldshaking.WorldShaking;
import com.squareup.picasso.PicassoProvider;

import backend.Api;
import com.ixlelio.wsutils.AppRun;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.WorkerParameters;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app-open event collected at start is uploaded by WSStatisticsUploadWorker to receivers/app. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest extends AppRun {

    @SuppressWarnings("unchecked")
    private static List<JsonObject> stats() throws Exception {
        Field f = Api.class.getDeclaredField("stats");
        f.setAccessible(true);
        synchronized (server.api) {
            return new java.util.ArrayList<>((List<JsonObject>) f.get(server.api));
        }
    }

    /**
     * A condition that may throw, so checks can call WorkManager futures and reflection directly.
     */
    interface Check { boolean ok() throws Exception; }

    /**
     * Polls for up to 20 seconds, idling the main looper and sleeping 20 ms between checks. On
     * timeout it returns without failing, so each call is followed by an assert that fails
     * instead.
     */
    static void waitFor(Check done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.ok() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void appOpenEventReachesTheStatisticsReceiver() throws Exception {
        // Picasso's provider is set up by hand under the app's authority before the activity
        // starts.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixlelio.schlagerradio.com.squareup.picasso");
        Robolectric.buildActivity(WorldShaking.class).setup();
        WorkManager wm = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        WorkQuery upload = WorkQuery.fromTags(WSStatisticsUploadWorker.class.getName());
        // getWorkInfos returns a future, and get blocks until that query result is ready.
        waitFor(() -> !wm.getWorkInfos(upload).get().isEmpty());
        assertTrue("the start schedules the upload", !wm.getWorkInfos(upload).get().isEmpty());
        // WorkManager's scheduler does not run under Robolectric: the host runs the scheduled worker.
        new WSStatisticsUploadWorker(RuntimeEnvironment.getApplication(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                List.of(), new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null)).doWork();
        // The upload reaches the backend over a request, so the list is polled rather than read
        // once.
        waitFor(() -> !stats().isEmpty());
        List<JsonObject> got = stats();
        assertTrue("statistics were uploaded", !got.isEmpty());
        // toString gives the JSON text of the data element. The event is matched on its raw eo and
        // ea pairs.
        String data = got.get(0).get("data").toString();
        assertTrue("the upload holds the app-open event: " + data,
                data.contains("\"eo\":\"app\"") && data.contains("\"ea\":\"open\""));
    }
}
