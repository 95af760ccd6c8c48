/*
 * Feeds a customer's points QR to the staff scanner through the QrCamera hooks and checks that the
 * detail screen shows the balance the backend holds for that customer. The customer exists only as
 * an access entry mapping a token to user 2 and a points entry for u2. The 35 on screen must
 * therefore come from resolving the scanned token at the backend. QrCamera.install runs before the
 * shell opens the scanner, and the code is shown only once the preview is visible.
 */
package com.ixlelio.wsutils.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.Gson;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.QrCamera;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.objects.Points;
import com.ixlelio.wsutils.objects.Transaction;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The staff's points scanner reads a customer's points QR and shows that customer's points from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.ShadowBarcodeDetector.class, qualifiers = "w360dp-h640dp-mdpi")
public class PointsScanTest extends AppRun {

    @Test
    public void scannedPointsQrShowsTheCustomersPoints() throws Exception {
        // The customer (user 2, signed in with their own token) holds 35 points and shows the QR that their points screen writes.
        Map<String, String[]> access = stored("access");
        // Each access entry maps a token to a user id and a second value. Here that value is set
        // one hour past the current time in milliseconds.
        access.put("tok-customer", new String[]{"2", String.valueOf(System.currentTimeMillis() + 3600_000L)});
        Map<String, int[]> points = stored("points");
        points.put("u2", new int[]{35, 0, 0, 0});
        // No amount is set on these Points. The 35 checked at the end has to come from the
        // backend's u2 entry, not from the QR.
        Points mine = new Points();
        mine.setTarget_access_token("tok-customer");
        mine.setTarget_subapp_id("1001");
        mine.setType("delete_points");
        Transaction shown = new Transaction();
        shown.setPoints(mine);

        QrCamera.install();
        WorldShaking shell = shell(true);
        WSFragmentActivity scanner = drawer(shell, "Punkte einlösen");
        // The scanner activity hosts one fragment, the first in its manager. The test reads its
        // package-visible mPreview directly.
        QrRedeemFragment fragment = (QrRedeemFragment) scanner.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.mPreview.getVisibility() == View.VISIBLE, 5000);
        assertEquals("the scanner shows the camera preview", View.VISIBLE, fragment.mPreview.getVisibility());
        assertRoom("the camera preview", fragment.mPreview);
        // The QR text is the Gson JSON of the Transaction, the same form that the redeem test
        // decodes from a real QR image.
        QrCamera.show(fragment.mPreview, new Gson().toJson(shown));

        // A recognised code makes the scanner start the detail activity, so a pending start is the
        // signal that the scan was handled.
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null, 20000);
        WSFragmentActivity detail = next(scanner, WSFragmentActivity.class);
        assertTrue("the staff sees the customer's 35 points: " + texts(detail.getWindow().getDecorView()),
                texts(detail.getWindow().getDecorView()).contains("35"));
    }
}
