/*
 * Robolectric tests for two paths: a faked camera scan that must end in a share intent, and the
 * video download worker run directly. The scan test opens the screen from the drawer, waits for
 * the camera preview to show, feeds it a code and polls the started activities for an ACTION_SEND.
 * The worker test calls doWork synchronously, then broadcasts a cancel and drains the main looper
 * before checking the finished file.
 */
package com.ixlelio.wsutils.websharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.GNTCameraSourcePreview;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.QrCamera;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.tasks.worker.WSVideoDownloadWorker;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web-share screen reads a /wss/ image code and hands the image fetched from its URL to a share intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.ShadowBarcodeDetector.class, qualifiers = "w360dp-h640dp-mdpi")
public class WebShareScanTest extends AppRun {

    @Test
    public void scannedImageCodeIsShared() throws Exception {
        QrCamera.install();
        WSFragmentActivity scanner = drawer(shell(false), "Teilen");
        GNTCameraSourcePreview preview = scanner.findViewById(WsUtilsViewIds.preview);
        // A code is only shown once the preview is visible.
        waitFor(() -> preview.getVisibility() == View.VISIBLE, 5000);
        assertRoom("the camera switch", scanner.findViewById(WsUtilsViewIds.cam_switch));
        QrCamera.show(preview, "https://share.example/wss/ALL/img/https://media.example/files/image.png");

        // A one-element array lets the lambda store the intent it finds, since lambdas may only
        // capture effectively final locals.
        Intent[] share = new Intent[1];
        // Each poll drains the started activities, so an intent that is not a send is dropped
        // rather than seen again.
        waitFor(() -> (share[0] = sent(scanner)) != null, 20000);
        assertNotNull("a share intent is started", share[0]);
        assertEquals("image/png", share[0].getType());
        Uri stream = share[0].getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = scanner.getContentResolver().openInputStream(stream)) {
            // decodeStream returns null for data it cannot decode, hence the null check before the
            // width.
            Bitmap image = BitmapFactory.decodeStream(in);
            assertTrue("the shared file holds the fetched image", image != null && image.getWidth() > 0);
        }
    }

    /** A video download without a url ends without crashing; a finished one keeps its file when a later download is cancelled. */
    @Test
    public void videoDownloadEndsCleanly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An empty url must still end in Success.
        assertTrue(download(app, "").doWork() instanceof ListenableWorker.Result.Success);
        ListenableWorker.Result done = download(app, "https://media.example/files/video.avi").doWork();
        // The cast throws ClassCastException if the second run did not succeed.
        File video = new File(((ListenableWorker.Result.Success) done).getOutputData().getString("videofile"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ws_download_observer").putExtra("cancelled", true));
        // Idling the main looper delivers the queued broadcast before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the finished video is kept", video.length() > 0);
    }

    private static WSVideoDownloadWorker download(Context app, String url) {
        // The Runnable::run executor runs background work inline on the calling thread, and the
        // trailing nulls leave the task executor, factory and updaters unset.
        return new WSVideoDownloadWorker(app, new WorkerParameters(UUID.randomUUID(), new Data.Builder().putString("url", url).build(),
                List.of(), new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null));
    }

    private static Intent sent(WSFragmentActivity from) {
        // getNextStartedActivity removes each intent it returns, so the loop gives the first send
        // and returns null once the queue is empty.
        for (Intent i; (i = shadowOf(from.getApplication()).getNextStartedActivity()) != null; )
            if (Intent.ACTION_SEND.equals(i.getAction())) return i;
        return null;
    }
}
