package com.ixlelio.wsutils.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonObject;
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

/** Job 37: the shop's scanner reads a customer's voucher QR (/wsv/), shows the voucher and redeems it at the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.ShadowBarcodeDetector.class, qualifiers = "w360dp-h640dp-mdpi")
public class VoucherScanRedeemTest extends AppRun {

    @Test
    public void scannedVoucherIsRedeemed() throws Exception {
        // The QR that the customer (user 2) shows for the coffee voucher: the backend's personal link.
        Map<String, JsonObject> vouchers = stored("vouchers");
        Method holder = server.api.getClass().getDeclaredMethod("voucher", JsonObject.class, String.class);
        holder.setAccessible(true);
        String link = ((JsonObject) holder.invoke(server.api, vouchers.get("COFFEE1"), "u2")).get("url").getAsString();

        QrCamera.install();
        WorldShaking shell = shell(true);
        WSFragmentActivity scanner = drawer(shell, "Gutschein einlösen");
        RedeemListFragment fragment = (RedeemListFragment) scanner.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.mPreview.getVisibility() == View.VISIBLE, 5000);
        assertEquals("the scanner shows the camera preview", View.VISIBLE, fragment.mPreview.getVisibility());
        assertRoom("the camera preview", fragment.mPreview);
        QrCamera.show(fragment.mPreview, link);

        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null, 20000);
        WSFragmentActivity detail = next(scanner, WSFragmentActivity.class);
        assertTrue("the shop sees the scanned voucher: " + texts(detail.getWindow().getDecorView()),
                texts(detail.getWindow().getDecorView()).contains("Gratis Kaffee"));
        detail.findViewById(WsUtilsViewIds.button_redeem).performClick();
        Set<String> redeemed = stored("redeemed");
        waitFor(() -> redeemed.contains("COFFEE1|u2"), 20000);
        assertTrue("the backend has the customer's voucher redeemed: " + redeemed, redeemed.contains("COFFEE1|u2"));
    }
}
