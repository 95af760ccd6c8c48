/*
 * Runs the whole points redeem flow in one Robolectric test. It seeds 60 points for a user and
 * opens the user's points screen. It decodes the QR that screen draws with ZXing, hands the
 * decoded transaction's points to the staff's redeem detail, and clicks redeem until the seeded
 * map reads zero. It then sends a push with no points left and expects the redeemed popup. Each
 * step relies on the state the step before it left, so the order matters.
 */
package com.ixlelio.wsutils.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fcm.GNTFirebaseMessagingServiceImpl;
import com.ixlelio.wsutils.objects.Points;
import com.ixlelio.wsutils.objects.Transaction;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user sees their points and shows the redeem QR; the staff's scan of it redeems the points at the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PointsRedeemTest extends AppRun {

    @Test
    public void viewsAndRedeemsPoints() throws Exception {
        WorldShaking shell = shell(true);
        // stored("points") gives a map keyed by user id. Slot 0 is the only value the test reads:
        // it is set to 60 here and expected to fall to 0 once the staff's redeem click has gone
        // through.
        Map<String, int[]> points = stored("points");
        points.put("u1", new int[]{60, 0, 0, 0});

        WSFragmentActivity.launchUserPointsDetail(shell, true);
        WSFragmentActivity mine = next(shell, WSFragmentActivity.class);
        // The points appear only after the screen loads them, so they are awaited first. The
        // assert that follows repeats the check so that a failure carries the screen's texts in
        // its message.
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("60"), 20000);
        assertTrue("the user's points are shown: " + texts(mine.getWindow().getDecorView()), texts(mine.getWindow().getDecorView()).contains("60"));
        assertTrue("the points screen's button says what it does: " + texts(mine.getWindow().getDecorView()),
                texts(mine.getWindow().getDecorView()).contains("Redeem points"));
        // isShown is false when the view or any ancestor is not visible, so the whole QR layout
        // must stay hidden before Redeem is tapped.
        assertFalse("the QR with its Close and Refresh stays hidden until Redeem", mine.findViewById(WsUtilsViewIds.qr_code_layout).isShown());

        mine.findViewById(WsUtilsViewIds.redeem_button).performClick();
        ImageView qr = mine.findViewById(WsUtilsViewIds.qr_code);
        // The QR drawable is set after the click, not at once. Waiting for a BitmapDrawable also
        // guarantees the cast further down cannot fail.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));  // the QR slides up
        assertRoom("the redeem QR", qr);
        assertTrue("the QR comes with Close and Refresh: " + texts(mine.getWindow().getDecorView()),
                texts(mine.getWindow().getDecorView()).containsAll(List.of("Close", "Refresh")));
        // Close must be a direct child of the QR layout; placing it anywhere else breaks this
        // check even if it still moves with the QR.
        assertSame("Close slides with the QR", mine.findViewById(WsUtilsViewIds.qr_code_layout), mine.findViewById(WsUtilsViewIds.close_button).getParent());
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies the ARGB pixels row by row, with the stride equal to the width, so px holds width
        // × height ints in reading order.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The pixels are turned into luminance, binarized and decoded; if no QR is found, decode
        // throws and the test fails here.
        String shown = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();

        // The staff's scanner (wsqrpointsredeem) hands the scanned points to the redeem detail; its camera is not run here.
        Points scanned = new Gson().fromJson(shown, Transaction.class).getPoints();
        scanned.setApp(60);
        WSFragmentActivity.launchPointsHandlerRedeemDetail(shell, scanned);
        WSFragmentActivity detail = next(shell, WSFragmentActivity.class);
        assertTrue("the staff sees the points to redeem", texts(detail.getWindow().getDecorView()).contains("60"));
        assertRoom("the staff's redeem button", detail.findViewById(WsUtilsViewIds.button_redeem));
        // recreated by the system (rotation, process restore), the detail keeps its points and its button
        WSFragmentActivity recreated = Robolectric.buildActivity(WSFragmentActivity.class, detail.getIntent()).setup().recreate().get();
        for (Fragment f : recreated.getSupportFragmentManager().getFragments()) {
            assertTrue("the recreated detail shows the points to redeem and takes a tap: " + texts(f.getView()), texts(f.getView()).contains("60")
                    && f.getView().findViewById(WsUtilsViewIds.button_redeem).hasOnClickListeners());
        }
        detail.findViewById(WsUtilsViewIds.button_redeem).performClick();
        waitFor(() -> points.get("u1")[0] == 0, 20000);
        assertEquals("the backend took the user's points", 0, points.get("u1")[0]);

        // The backend's system push (no points left) reaches the user's points screen, which shows the redeemed popup.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RemoteMessage push = new RemoteMessage.Builder("1001@fcm.googleapis.com")
                .addData("payload", "{\"system\":true,\"points\":0}").build();
        // The service is created through Robolectric and onMessageReceived is called directly, so
        // no real Firebase delivery takes part.
        Robolectric.buildService(GNTFirebaseMessagingServiceImpl.class).create().get().onMessageReceived(push);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before, 5000);
        View redeemed = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull("the redeemed popup covers the points screen with a background", redeemed.getBackground());
        // List equality demands exactly these two texts, the message first and Close second.
        assertEquals("the redeemed popup says so above Close", List.of("Your points have been redeemed.", "Close"), texts(redeemed));
    }
}
