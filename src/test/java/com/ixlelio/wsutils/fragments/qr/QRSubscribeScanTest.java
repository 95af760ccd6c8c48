package com.ixlelio.wsutils.fragments.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.GNTCameraSourcePreview;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.QrCamera;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 30 (scan): the "scan code" screen reads an invitation QR (/wsi/) and the backend subscribes the user; a wrong key gets the app's message first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.ShadowBarcodeDetector.class)
public class QRSubscribeScanTest extends AppRun {

    @Test
    public void wrongKeyIsRefusedThenTheScannedInvitationSubscribes() throws Exception {
        QrCamera.install();
        WorldShaking shell = shell(true);
        WSFragmentActivity scanner = drawer(shell, "Code scannen");
        GNTCameraSourcePreview preview = scanner.findViewById(WsUtilsViewIds.preview);
        waitFor(() -> preview.getVisibility() == View.VISIBLE, 5000);
        assertEquals("the scanner shows the camera preview", View.VISIBLE, preview.getVisibility());
        QrCamera.show(preview, "https://share.example/wsi/NOSUCHKEY");
        String message = scanner.getString(R.string.invalid_qr_subscription_key);
        Supplier<List<String>> dialog = () -> ShadowDialog.getLatestDialog() == null ? List.of() : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        waitFor(() -> dialog.get().contains(message), 20000);
        assertTrue("the scanner tells of the invalid key: " + dialog.get(), dialog.get().contains(message));
        ShadowDialog.getLatestDialog().dismiss();
        QrCamera.show(preview, "https://share.example/wsi/VIPKEY");

        List<JsonObject> subscriptions = stored("subscriptions");
        BooleanSupplier member = () -> subscriptions.stream().anyMatch(x -> x.get("who").getAsString().equals("u1")
                && x.get("object").getAsString().equals("channel") && x.get("object_id").getAsString().equals("ch2"));
        waitFor(() -> member.getAsBoolean() && scanner.isFinishing(), 20000);
        assertTrue("the backend subscribed the user to the invited channel: " + subscriptions, member.getAsBoolean());
        assertTrue("the scanner closes after the subscription", scanner.isFinishing());
    }
}
