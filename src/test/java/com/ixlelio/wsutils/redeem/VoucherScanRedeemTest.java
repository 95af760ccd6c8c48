/*
 * Scans one voucher code twice at the shop's scanner. The first scan opens the voucher, and its
 * redeem button records one redemption for the customer at the backend. The second scan of the
 * same code gets the app's already-redeemed warning. The code comes from the backend API's own
 * private voucher method through reflection, so it matches whatever that method derives for the
 * voucher and user. The scan helper repeats the drawer, preview and QrCamera steps, so each scan
 * starts from a fresh scanner activity.
 */
package com.ixlelio.wsutils.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.QrCamera;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shop's scanner reads the voucher code (/wsv/) of a customer's wallet, shows the voucher and redeems the customer's one at the backend, once only. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.ShadowBarcodeDetector.class, qualifiers = "w360dp-h640dp-mdpi")
public class VoucherScanRedeemTest extends AppRun {

    @Test
    public void scannedVoucherIsRedeemed() throws Exception {
        // The QR that the customer (user 2) shows in the wallet for the coffee voucher: "/wsv/" and the voucher's code.
        Map<String, JsonObject> vouchers = stored("vouchers");
        // voucher is private on the backend API class and takes a stored voucher object and a user
        // key. setAccessible lets the test call it to get the code held by u2.
        Method holder = server.api.getClass().getDeclaredMethod("voucher", JsonObject.class, String.class);
        holder.setAccessible(true);
        String code = "/wsv/" + ((JsonObject) holder.invoke(server.api, vouchers.get("COFFEE1"), "u2")).get("code").getAsString();

        QrCamera.install();
        WorldShaking shell = shell(true);
        WSFragmentActivity detail = scan(shell, code);
        assertTrue("the shop sees the scanned voucher: " + texts(detail.getWindow().getDecorView()),
                texts(detail.getWindow().getDecorView()).contains("Gratis Kaffee"));
        detail.findViewById(WsUtilsViewIds.button_redeem).performClick();
        Set<String> redeemed = stored("redeemed");
        // Entries are voucher|user keys. The exact-set check below means one entry for the
        // customer and none for the signed-in staff.
        waitFor(() -> redeemed.contains("COFFEE1|u2"), 20000);
        assertEquals("the backend has the customer's voucher redeemed, not the staff's", Set.of("COFFEE1|u2"), redeemed);

        // The second scan reuses the helper, so a new scanner is opened from the drawer. The
        // warning is written into response_text only after the backend answers, hence the wait on
        // its text.
        TextView response = scan(shell, code).findViewById(WsUtilsViewIds.response_text);
        String message = shell.getString(R.string.voucher_already_redeeed);
        waitFor(() -> message.contentEquals(response.getText()), 20000);
        assertEquals("a second scan of the code gets the app's warning", message, response.getText().toString());
        assertRoom("the warning in the response banner", response);
    }

    /** The staff's scanner ("Gutschein einlösen") reads {@code code} and opens the voucher it names. */
    private static WSFragmentActivity scan(WorldShaking shell, String code) throws Exception {
        // drawer opens the named entry and returns the activity it started. The cast ties that
        // entry to RedeemListFragment, the only fragment the scanner holds.
        WSFragmentActivity scanner = drawer(shell, "Gutschein einlösen");
        RedeemListFragment fragment = (RedeemListFragment) scanner.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.mPreview.getVisibility() == View.VISIBLE, 5000);
        assertEquals("the scanner shows the camera preview", View.VISIBLE, fragment.mPreview.getVisibility());
        assertRoom("the camera preview", fragment.mPreview);
        // The code is fed to the visible preview as if the camera had read it. The detail activity
        // then starts from the scanner.
        QrCamera.show(fragment.mPreview, code);
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null, 20000);
        return next(scanner, WSFragmentActivity.class);
    }
}
