/*
 * Tests the web-share scanner and the video download worker under Robolectric, with the barcode
 * detector shadowed. scanner opens the scan screen through the drawer, and QrCamera.show feeds a
 * code straight into its preview. sent and shares drain the started-activity queue for ACTION_SEND
 * intents. Image codes are checked by reading back the shared stream. Video codes raise a dialog
 * through offer, and download builds a worker whose doWork the tests call directly.
 */
package com.ixlelio.wsutils.websharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.ixlelio.schlagerradio.R;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.GNTCameraSourcePreview;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.QrCamera;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.tasks.worker.WSVideoDownloadWorker;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The web-share screen reads a /wss/ image code and hands the image fetched from its URL to a share intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.ShadowBarcodeDetector.class, qualifiers = "w360dp-h640dp-mdpi")
public class WebShareScanTest extends AppRun {

    /** The host's part: FileProvider keeps the share paths of the first test's app in a static cache; each test here is a new app with its own data dir. */
    @Before
    public void freshFileProvider() throws Exception {
        // sCache is a private static field, so it is reached by reflection and read with
        // get(null); clearing it drops paths resolved for an earlier test's data dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void scannedImageCodeIsShared() throws Exception {
        WSFragmentActivity scanner = scanner();
        GNTCameraSourcePreview preview = scanner.findViewById(WsUtilsViewIds.preview);
        assertRoom("the camera switch", scanner.findViewById(WsUtilsViewIds.cam_switch));
        QrCamera.show(preview, "https://share.example/wss/ALL/img/https://media.example/files/image.png");

        Intent[] share = new Intent[1];
        // The one-element array keeps the intent the lambda found; sent drops non-send intents
        // while it searches.
        waitFor(() -> (share[0] = sent(scanner)) != null, 20000);
        assertNotNull("a share intent is started", share[0]);
        assertEquals("image/png", share[0].getType());
        Uri stream = share[0].getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri is opened through the content resolver, which shows the provider serves
        // the fetched file under this test's paths.
        try (InputStream in = scanner.getContentResolver().openInputStream(stream)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            assertTrue("the shared file holds the fetched image", image != null && image.getWidth() > 0);
        }
    }

    /** A video download without a url ends without crashing; a finished one keeps its file when a later download is cancelled. */
    @Test
    public void videoDownloadEndsCleanly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An empty url must still end in Success instead of throwing.
        assertTrue(download(app, "").doWork() instanceof ListenableWorker.Result.Success);
        ListenableWorker.Result done = download(app, "https://media.example/files/video.avi").doWork();
        // The cast assumes Success; the finished file's path is read from the output key
        // "videofile".
        File video = new File(((ListenableWorker.Result.Success) done).getOutputData().getString("videofile"));
        // A local broadcast marks a later download as cancelled; idling the main looper delivers
        // it before the file is checked.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ws_download_observer").putExtra("cancelled", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the finished video is kept", video.length() > 0);
    }

    /** A second video code with another url, scanned while the first video downloads, offers its own download and gets its own video. */
    @Test
    public void secondVideoGetsItsOwnDownload() throws Exception {
        WSFragmentActivity scanner = scanner();
        GNTCameraSourcePreview preview = scanner.findViewById(WsUtilsViewIds.preview);
        // The two urls differ only by a query, so each download must be matched to its offer by
        // the full url.
        String first = "https://media.example/files/video.avi", second = first + "?take=2";
        offer(preview, "https://share.example/wss/ALL/vid/" + first).findViewById(R.id.button_yes_layout).performClick();
        offer(preview, "https://share.example/wss/ALL/vid/" + second).findViewById(R.id.button_yes_layout).performClick();
        // Both offers are accepted before either download runs, so each finished download must
        // share only its own video.
        download(scanner.getApplication(), first).doWork();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the first video is shared once", 1, shares(scanner));
        download(scanner.getApplication(), second).doWork();
        shadowOf(Looper.getMainLooper()).idle();
        // The first share was already drained by the earlier count, so this counts only what the
        // second download shares.
        assertEquals("the second video is shared by its own download", 1, shares(scanner));
    }

    /** A video declined with no, then with back, is offered again and shared once, by the download accepted at the third scan. */
    @Test
    public void declinedVideoIsNotSharedLater() throws Exception {
        WSFragmentActivity scanner = scanner();
        GNTCameraSourcePreview preview = scanner.findViewById(WsUtilsViewIds.preview);
        String video = "https://media.example/files/video.avi";
        // The code is declined with No, then with back, then accepted with Yes, each time with a
        // different scheme or host in front of the same video url.
        offer(preview, "https://share.example/wss/ALL/vid/" + video).findViewById(R.id.button_no_layout).performClick();
        offer(preview, "http://share.example/wss/ALL/vid/" + video).onBackPressed();
        offer(preview, "https://www.share.example/wss/ALL/vid/" + video).findViewById(R.id.button_yes_layout).performClick();
        download(scanner.getApplication(), video).doWork();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("only the accepted download is shared", 1, shares(scanner));
    }

    private static WSFragmentActivity scanner() throws Exception {
        QrCamera.install();
        WSFragmentActivity scanner = drawer(shell(false), "Teilen");
        // show needs a visible preview to deliver codes, so the screen is awaited first.
        waitFor(() -> scanner.findViewById(WsUtilsViewIds.preview).getVisibility() == View.VISIBLE, 5000);
        return scanner;
    }

    /** Scans a video code; returns the download dialog that it offers. */
    private static Dialog offer(GNTCameraSourcePreview preview, String code) throws Exception {
        // The earlier dialog is captured so that the wait sees a new one; assertNotSame fails if
        // the wait timed out.
        Dialog before = ShadowDialog.getLatestDialog();
        QrCamera.show(preview, code);
        waitFor(() -> ShadowDialog.getLatestDialog() != before, 5000);
        assertNotSame("the video code offers its download", before, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    private static int shares(WSFragmentActivity from) {
        // Each call to sent takes intents off the queue, so counting empties the queue and later
        // counts start fresh.
        int n = 0;
        while (sent(from) != null) n++;
        return n;
    }

    private static WSVideoDownloadWorker download(Context app, String url) {
        // Builds WorkerParameters by hand: a random id, input data holding only "url", no tags,
        // default runtime extras, run attempt 1, generation 0, an inline executor, and null for
        // the remaining helpers.
        return new WSVideoDownloadWorker(app, new WorkerParameters(UUID.randomUUID(), new Data.Builder().putString("url", url).build(),
                List.of(), new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null));
    }

    private static Intent sent(WSFragmentActivity from) {
        // Intents that are not ACTION_SEND are taken off the queue and dropped on the way to the
        // next send.
        for (Intent i; (i = shadowOf(from.getApplication()).getNextStartedActivity()) != null; )
            if (Intent.ACTION_SEND.equals(i.getAction())) return i;
        return null;
    }
}
