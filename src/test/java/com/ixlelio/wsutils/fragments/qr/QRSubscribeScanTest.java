/*
 * Tests the QR scanning screens with a shadowed barcode detector, where QrCamera.show hands a code
 * text to a preview. The tests then check dialogs, backend subscriptions and the screens that
 * follow. The first test gets the invalid-key message for an unknown /wsi/ key and takes a /wspi/
 * scan through two dialogs. It then scans a known /wsi/ key and waits for both the subscription
 * and the scanner closing. The second compares the logged-out and logged-in members list,
 * subscribes by scanning, then opens a game and recreates it. The third opens a list with the
 * backend stopped and starts the backend again afterwards.
 */
package com.ixlelio.wsutils.fragments.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.GNTCameraSourcePreview;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.QrCamera;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.WSGameFragment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The "scan code" screen reads an invitation QR (/wsi/) and the backend subscribes the user; a wrong key gets the app's message first; a gated games list opens by its invitation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.ShadowBarcodeDetector.class, qualifiers = "w360dp-h640dp-mdpi")
public class QRSubscribeScanTest extends AppRun {

    @Test
    public void wrongKeyIsRefusedThenTheScannedInvitationSubscribes() throws Exception {
        // Called first in each scanning test, before any screen with a preview exists.
        QrCamera.install();
        WorldShaking shell = shell(true);
        WSFragmentActivity scanner = drawer(shell, "Code scannen");
        GNTCameraSourcePreview preview = scanner.findViewById(WsUtilsViewIds.preview);
        // The preview's visibility is awaited for up to five seconds because it may change after
        // the screen opens.
        waitFor(() -> preview.getVisibility() == View.VISIBLE, 5000);
        assertEquals("the scanner shows the camera preview", View.VISIBLE, preview.getVisibility());
        assertRoom("the camera preview", preview);
        // NOSUCHKEY has the /wsi/ form but no invitation behind it, so the scan must end in the
        // app's invalid-key message.
        QrCamera.show(preview, "https://share.example/wsi/NOSUCHKEY");
        String message = scanner.getString(R.string.invalid_qr_subscription_key);
        // getLatestDialog() is null until a dialog has been shown, so the supplier gives an empty
        // list then instead of throwing.
        Supplier<List<String>> dialog = () -> ShadowDialog.getLatestDialog() == null ? List.of() : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        waitFor(() -> dialog.get().contains(message), 20000);
        assertTrue("the scanner tells of the invalid key: " + dialog.get(), dialog.get().contains(message));
        // After the dismiss, a newly shown dialog can be told apart from this one.
        ShadowDialog.getLatestDialog().dismiss();
        // The /wspi/ form of the key brings up a dialog whose yes button is tapped, and then a
        // second dialog.
        QrCamera.show(preview, "https://share.example/wspi/VIPKEY");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(WsUtilsViewIds.button_yes_layout).performClick();
        // The check compares references, since the latest dialog stays the first one until the
        // next is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != privacy, 5000);
        ShadowDialog.getLatestDialog().findViewById(WsUtilsViewIds.button_no_layout).performClick();  // declining the consent scans on
        // The /wsi/ form of a known key is the scan expected to subscribe u1 to channel ch2.
        QrCamera.show(preview, "https://share.example/wsi/VIPKEY");

        // The test reads the list again on each check, so the supplier below sees subscriptions
        // added while waitFor runs.
        List<JsonObject> subscriptions = stored("subscriptions");
        BooleanSupplier member = () -> subscriptions.stream().anyMatch(x -> x.get("who").getAsString().equals("u1")
                && x.get("object").getAsString().equals("channel") && x.get("object_id").getAsString().equals("ch2"));
        // The subscription and the scanner finishing are awaited together, and both are asserted
        // afterwards.
        waitFor(() -> member.getAsBoolean() && scanner.isFinishing(), 20000);
        assertTrue("the backend subscribed the user to the invited channel: " + subscriptions, member.getAsBoolean());
        assertTrue("the scanner closes after the subscription", scanner.isFinishing());
    }

    /** Logged out the games list asks for a login; logged in it scans the list's invitation, then lists and opens its games. */
    @Test
    public void gamesListOpensAfterScanningItsInvitation() throws Exception {
        QrCamera.install();
        // shell(false) is the logged-out case, where the members entry shows its login view and
        // hides the preview.
        WSFragmentActivity out = drawer(shell(false), "Mitglieder");
        waitFor(() -> out.findViewById(WsUtilsViewIds.login_view).isShown(), 20000);
        assertTrue("logged out the login shows, not the scanner",
                out.findViewById(WsUtilsViewIds.login_view).isShown() && !out.findViewById(WsUtilsViewIds.preview).isShown());
        assertRoom("the login image", out.findViewById(WsUtilsViewIds.login_view_image));
        assertEquals("the login square says what a tap does", "Log in", ((TextView) out.findViewById(WsUtilsViewIds.login_view_image)).getText().toString());

        // A second, logged-in shell opens the same entry and gets the scanner preview with the
        // subscription-required text.
        WSFragmentActivity games = drawer(shell(true), "Mitglieder");
        GNTCameraSourcePreview preview = games.findViewById(WsUtilsViewIds.preview);
        waitFor(preview::isShown, 20000);
        assertRoom("the subscription-required text", games.findViewById(WsUtilsViewIds.empty_view));
        QrCamera.show(preview, "https://share.example/wsi/MEMBERS");
        List<JsonObject> subscriptions = stored("subscriptions");
        // The MEMBERS invitation must give u1 a subscription to object 195 before the list is
        // checked.
        waitFor(() -> subscriptions.stream().anyMatch(x -> x.get("who").getAsString().equals("u1") && x.get("object_id").getAsString().equals("195")), 20000);
        // A condition that never holds makes waitFor take its full second, giving background work
        // time before the looper is advanced.
        waitFor(() -> false, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));  // the success popup closes itself
        RecyclerView rows = games.findViewById(WsUtilsViewIds.recycler_view);
        waitFor(() -> texts(rows).contains("Fan-Quiz"), 20000);
        assertTrue("the games list shows after the scan: " + texts(rows), texts(rows).contains("Fan-Quiz") && !games.isFinishing());

        // The tapped row starts a new activity, and its first fragment must be a WSGameFragment.
        rows.getChildAt(0).performClick();
        WSFragmentActivity game = next(games, WSFragmentActivity.class);
        assertTrue(game.getSupportFragmentManager().getFragments().get(0) instanceof WSGameFragment);
        assertTrue(texts(game.getWindow().getDecorView()).contains("Fan-Quiz"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the texts fade in
        assertTrue("the game shows its content: " + texts(game.getWindow().getDecorView()),
                texts(game.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("Zehn Fragen rund um die Schlagerstars")));
        Button takePart = game.findViewById(WsUtilsViewIds.contribute_button);
        // The button is awaited until it has a height, since it has no size before layout and the
        // room check would fail then.
        waitFor(() -> takePart.getHeight() > 0, 5000);
        assertRoom("the game's button", takePart);
        assertEquals("Take part", takePart.getText().toString());
        // recreated by the system (rotation, process restore), the game keeps its content and its button
        WSFragmentActivity recreated = Robolectric.buildActivity(WSFragmentActivity.class, game.getIntent()).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each restored fragment must keep the title and a click listener on its button.
        for (Fragment f : recreated.getSupportFragmentManager().getFragments()) {
            assertTrue("the recreated game shows its content and takes a tap: " + texts(f.getView()), texts(f.getView()).contains("Fan-Quiz")
                    && f.getView().findViewById(WsUtilsViewIds.contribute_button).hasOnClickListeners());
        }
    }

    /** A games list opened for the first time with no connection stops its loading wheel and says there is no content. */
    @Test
    public void offlineGamesListSaysSo() throws Exception {
        // The list is opened directly through a Menu2 built here, not from the drawer, so it can
        // point at content 196.
        WorldShaking shell = shell(false);
        Menu2 menu = new Menu2(new RootSettings());
        menu.setTitle("Mitglieder");
        menu.setPagetype("wsgamelist");
        menu.setContent_id("196");   // a list the app has not loaded before
        // server is stopped for this test only; the finally block starts it again.
        server.stop();   // the connection is gone
        Thread.sleep(6000);   // the connections kept open by the app time out
        try {
            WSFragmentActivity.launchFragment(shell, menu);
            WSFragmentActivity games = next(shell, WSFragmentActivity.class);
            // Without a connection the wheel must reach GONE within five seconds, and the empty
            // view must show the no-content text.
            waitFor(() -> games.findViewById(WsUtilsViewIds.loading_wheel).getVisibility() == View.GONE, 5000);
            assertEquals("the loading wheel stops", View.GONE, games.findViewById(WsUtilsViewIds.loading_wheel).getVisibility());
            assertEquals("the list says so", games.getString(R.string.no_content), ((TextView) games.findViewById(WsUtilsViewIds.empty_view)).getText().toString());
        } finally {
            // Starting the backend again on port 443 in finally leaves it running for the tests
            // that follow, even when an assertion above fails.
            server = backend.BackendServer.start(443);
        }
    }
}
