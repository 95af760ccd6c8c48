/*
 * Adds a card by feeding a QR code to the camera preview through QrCamera and its shadowed barcode
 * detector. The test then checks the card in the pager and the subscription the backend stored.
 * Last, it taps the card's transfer button and checks both the handover invitation the backend
 * stores and the popup the app shows. The room checks run on the 360 by 640 dp screen set on the
 * class.
 */
package com.ixlelio.wsutils.fragments.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.GNTCameraSourcePreview;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.QrCamera;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A card is added by scanning its invitation link, the pager shows it, and its handover asks the backend for a handover invitation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.ShadowBarcodeDetector.class, qualifiers = "w360dp-h640dp-mdpi")
public class SubscriptionCardsTest extends AppRun {

    @Test
    public void addShowAndHandOverCard() throws Exception {
        // Installed before the cards screen opens, ahead of any camera use.
        QrCamera.install();
        WSFragmentActivity cards = drawer(shell(true), "Karten");
        // The no-cards view being shown is the starting point: this user has no cards yet. Its
        // buttons are checked for their labels.
        waitFor(() -> cards.findViewById(WsUtilsViewIds.subscriptioncard_nocardsview).getVisibility() == View.VISIBLE, 20000);
        assertTrue("the add-card, scan and challenge buttons say what they do: " + texts(cards.getWindow().getDecorView()),
                texts(cards.getWindow().getDecorView()).containsAll(List.of("Add card", "Scan QR code", "Learn more")));
        cards.findViewById(WsUtilsViewIds.subscriptioncard_addcardbutton).performClick();
        GNTCameraSourcePreview preview = cards.findViewById(WsUtilsViewIds.preview);
        waitFor(() -> preview.getVisibility() == View.VISIBLE, 5000);
        // The scanned invitation link names CARD1. The stored subscription is looked up below by
        // that object_id.
        QrCamera.show(preview, "https://share.example/wsi/CARD1");

        ViewPager pager = cards.findViewById(WsUtilsViewIds.subscriptioncardsViewPager);
        // The adapter, its count and the pager's child views come in separate steps, so all three
        // are waited for before the first child is read.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0, 20000);
        assertTrue("the pager shows the added card: " + texts(pager), texts(pager).contains("Fan-Karte"));
        List<JsonObject> subscriptions = stored("subscriptions");
        // A stored subscription must exist for user u1 and CARD1. If the scan never reached the
        // backend, orElseThrow fails the test with an AssertionError.
        JsonObject card = subscriptions.stream().filter(x -> x.get("who").getAsString().equals("u1")
                && x.get("object_id").getAsString().equals("CARD1")).findFirst().orElseThrow(AssertionError::new);

        assertRoom("the card's title", pager.getChildAt(0).findViewById(WsUtilsViewIds.subscriptioncard_title));
        assertRoom("the card's transfer button", pager.getChildAt(0).findViewById(WsUtilsViewIds.subscriptioncard_invitebutton));
        assertEquals("the card's transfer button says what it does", "Share invitation",
                ((Button) pager.getChildAt(0).findViewById(WsUtilsViewIds.subscriptioncard_invitebutton)).getText().toString());
        // Tapping transfer asks the backend for an invitation whose handover field holds the
        // card's subscriptionkey.
        pager.getChildAt(0).findViewById(WsUtilsViewIds.subscriptioncard_invitebutton).performClick();
        Map<String, JsonObject> invitations = stored("invitations");
        String key = card.get("subscriptionkey").getAsString();
        waitFor(() -> invitations.values().stream().anyMatch(x -> x.has("handover") && x.get("handover").getAsString().equals(key)), 20000);
        // Exactly one matching invitation must exist. A count of 2 would mean one tap created the
        // invitation twice.
        assertEquals("the backend holds a handover invitation for the card", 1,
                invitations.values().stream().filter(x -> x.has("handover") && x.get("handover").getAsString().equals(key)).count());
        assertTrue("the invitation popup's close button says what it does",
                texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("Close"));
        assertEquals("the invitation popup has its title and tells the friend to scan the code",
                List.of("Transfer card", "Let your friend scan this code to take over the card.", "Close"), texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
        View invitation = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue("the invitation popup hides the cards screen under it with an opaque background",
                invitation.getBackground() instanceof ColorDrawable && ((ColorDrawable) invitation.getBackground()).getAlpha() == 255);
    }
}
