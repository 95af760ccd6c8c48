/*
 * Joins a channel by handing InvitationHelper.subscribe an invitation link, as the scanner screen
 * would, then waits for the subscription to be stored. Opening the same drawer entry again is then
 * expected to show that channel's chat instead of the scanner. The member predicate is built once
 * and polled both after joining and after the delete row and its yes button are tapped, to see the
 * subscription appear and then vanish.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.invitation.InvitationHelper;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A channel joined by invitation becomes the drawer's subscription chat and shows its messages; leaving it is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SubscriptionGroupChatTest extends AppRun {

    @Test
    public void joinsReadsAndLeaves() throws Exception {
        WorldShaking shell = shell(true);
        WSFragmentActivity scanner = drawer(shell, "Kanal");
        assertRoom("the scanner's camera switch", scanner.findViewById(R.id.cam_switch));
        // the screen's scanner hands a scanned channel invitation on like this
        InvitationHelper.subscribe(scanner, "https://share.example/wsi/VIPKEY", scanner.findViewById(android.R.id.content), false);
        List<JsonObject> subscriptions = stored("subscriptions");
        // Matches a subscription of user u1 to channel ch2; it re-reads the stored list on every
        // call, so it reflects both joining and leaving.
        BooleanSupplier member = () -> subscriptions.stream().anyMatch(x -> x.get("who").getAsString().equals("u1")
                && x.get("object").getAsString().equals("channel") && x.get("object_id").getAsString().equals("ch2"));
        waitFor(member, 20000);
        // A condition that never holds, used as a one-second pause after the join has been stored.
        waitFor(() -> false, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));  // the success popup closes itself

        // The same drawer entry is opened again; being subscribed now, it is expected to show the
        // chat rather than the scanner.
        WSFragmentActivity chat = drawer(shell, "Kanal");
        View root = chat.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Willkommen in der VIP-Lounge"), 20000);
        assertTrue("the joined channel's messages are shown: " + texts(root), texts(root).contains("Willkommen in der VIP-Lounge"));
        assertRoom("the chat's tabs", root.findViewById(R.id.sliding_tabs));
        assertRoom("the write button", root.findViewById(R.id.button_chat));
        // The camera switch is still in the view tree, since findViewById returns it, but it must
        // not be shown over the messages.
        assertFalse("no camera switch over the chat's messages", root.findViewById(R.id.cam_switch).isShown());

        // Opens the settings dialog; idle runs the queued work so the dialog is showing before
        // getLatestDialog is read.
        root.findViewById(R.id.badge_notification_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertRoom("the settings' delete row", ShadowDialog.getLatestDialog().findViewById(R.id.button_delete_layout));
        assertEquals("the delete row says so", List.of("Delete"), texts(ShadowDialog.getLatestDialog().findViewById(R.id.button_delete_layout)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_delete_layout).performClick();
        // Tapping Delete opens a confirmation, so getLatestDialog now returns that newer dialog
        // and its yes row is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_layout).performClick();
        // Leaving is stored asynchronously, so the test waits until no matching subscription
        // remains.
        waitFor(() -> !member.getAsBoolean(), 20000);
        assertFalse("leaving ends the subscription", member.getAsBoolean());
    }
}
