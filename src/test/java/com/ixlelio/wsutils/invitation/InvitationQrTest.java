/*
 * Checks the invite screen against the backend. The first test covers the invitation record
 * created for u1, the QR image decoded with ZXing and the text handed to the share chooser. The
 * second covers the error shown when the key request fails. The third covers the bottom tabs built
 * from the settings' invite menu. For the failure case, RequestManager's static queue is swapped
 * by reflection for one that throws a ServerError on invitations/generate and passes other
 * requests to a normal network. The previous queue is restored afterwards. The tab case adds two
 * invite entries to the stored seed before the shell starts.
 */
package com.ixlelio.wsutils.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixlelio.gntutils.network.RequestManager;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.WSQRGeneratorFragment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "invite" has the backend generate an invitation to the app, shows it as a QR code and shares its link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class InvitationQrTest extends AppRun {

    @Test
    public void generatesShowsAndSharesAnInvitation() throws Exception {
        WorldShaking shell = shell(true);
        WSFragmentActivity invite = drawer(shell, "Einladen");
        ImageView qr = invite.findViewById(WsUtilsViewIds.qr_code);
        // The image is awaited as a BitmapDrawable because its bitmap is decoded below.
        waitFor(() -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() instanceof BitmapDrawable, 20000);

        Map<String, JsonObject> invitations = stored("invitations");
        // A record without a from field compares as the empty string, so only invitations made by
        // u1 match; findFirst takes one if several do.
        JsonObject made = invitations.values().stream().filter(x -> "u1".equals(x.has("from") ? x.get("from").getAsString() : "")).findFirst().orElse(null);
        assertTrue("the backend generated an invitation from the user: " + invitations.keySet(), made != null);
        // object_id 1001 ties the invitation to the app itself.
        assertEquals("to this app", "1001", made.get("object_id").getAsString());
        String key = made.get("key").getAsString();

        // The pixels are copied row by row with the width as stride, the layout RGBLuminanceSource
        // reads.
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // PURE_BARCODE tells the reader the image holds nothing but an upright code, as the
        // generated bitmap does.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        assertTrue("the QR code carries the invitation: " + text, text.endsWith("/wsi/" + key));

        for (int id : new int[]{WsUtilsViewIds.description, WsUtilsViewIds.share_invitation_button, WsUtilsViewIds.share_button, WsUtilsViewIds.refresh_button})
            assertRoom("the invitation's text and buttons", invite.findViewById(id));
        // The share button starts a chooser; the message sits in EXTRA_TEXT of the intent the
        // chooser wraps.
        invite.findViewById(WsUtilsViewIds.share_invitation_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        // The link is the share host, /wsi/, the key and a trailing slash.
        assertTrue("the shared text holds the invitation link: " + message, message.contains("https://share.example/wsi/" + key + "/"));
    }

    /** A key request that the backend refuses with an empty body shows the error, not an endless loading wheel. */
    @Test
    public void aRefusedKeyRequestShowsTheError() throws Exception {
        WorldShaking shell = shell(true);
        // Requests other than invitations/generate go through a HurlStack network, so the rest of
        // the screen still reaches the backend.
        BasicNetwork backend = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            if (request.getUrl().contains("invitations/generate"))
                throw new ServerError(new NetworkResponse(500, new byte[0], false, 0, Collections.emptyList()));
            return backend.performRequest(request);
        });
        queue.start();
        // mRequestQueue is static, hence get and set with null as the target; the old queue is
        // kept to put back.
        Field requests = RequestManager.class.getDeclaredField("mRequestQueue");
        requests.setAccessible(true);
        Object before = requests.get(null);
        requests.set(null, queue);
        try {
            WSFragmentActivity invite = drawer(shell, "Einladen");
            View wheel = invite.findViewById(WsUtilsViewIds.loading_wheel);
            // The wheel must reach GONE and the error text must show; without that the screen
            // would keep loading.
            waitFor(() -> wheel.getVisibility() == View.GONE, 20000);
            assertEquals("the loading wheel stops", View.GONE, wheel.getVisibility());
            assertEquals("the error shows", invite.getString(R.string.unknown_error),
                    ((TextView) invite.findViewById(WsUtilsViewIds.error_description)).getText().toString());
        } finally {
            requests.set(null, before);   // the other cases reach the backend as before
        }
    }

    /** Opened without the scanner, the invite menu shows a tab for each of the settings' invite pages and the first page. */
    @Test
    public void inviteMenuShowsTheInvitePages() throws Exception {
        JsonObject seed = stored("seed");
        // Two invite pages are added to the seed's menus before shell() starts, so the helper menu
        // should get one tab per entry.
        seed.getAsJsonObject("app").getAsJsonObject("settings").getAsJsonObject("menus").add("invite", JsonParser.parseString(
                "[{\"id\": 19, \"title\": \"Einladen\", \"pagetype\": \"wsqrcodegenerator\", \"icon\": \"home\"},"
                        + " {\"id\": 20, \"title\": \"Einladungen\", \"pagetype\": \"wsappinvitationlist\", \"icon\": \"home\"}]"));
        WorldShaking shell = shell(true);
        WSFragmentActivity.launchQRHelperMenu(shell, false, false);
        WSFragmentActivity menu = next(shell, WSFragmentActivity.class);
        // Idling lets the bottom navigation be filled before its menu is counted.
        shadowOf(Looper.getMainLooper()).idle();
        Menu tabs = ((BottomNavigationView) menu.findViewById(WsUtilsViewIds.bottom_nav)).getMenu();
        assertEquals("a tab for each invite page", 2, tabs.size());
        assertRoom("the invite tabs", menu.findViewById(WsUtilsViewIds.bottom_nav));
        assertTrue("the first page is shown: " + menu.getSupportFragmentManager().getFragments(), find(menu, WSQRGeneratorFragment.class) != null);
    }
}
