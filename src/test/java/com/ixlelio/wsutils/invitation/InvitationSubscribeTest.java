/*
 * Calls InvitationHelper.subscribe directly on a logged-in shell with an invitation link, the root
 * content view and false, so no scanner is involved. One test waits for the backend's
 * "subscriptions" records to hold user u1's record for usergroup 7; the other waits for the app's
 * toast about an invalid key.
 */
package com.ixlelio.wsutils.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A scanned invitation link (/wsi/KEY) subscribes the user; the backend holds the subscription; a wrong key gets the app's message. */
@RunWith(RobolectricTestRunner.class)
public class InvitationSubscribeTest extends AppRun {

    @Test
    public void invitationKeySubscribes() throws Exception {
        WorldShaking shell = shell(true);
        InvitationHelper.subscribe(shell, "https://share.example/wsi/FANCLUB", shell.findViewById(android.R.id.content), false);

        List<JsonObject> subscriptions = stored("subscriptions");
        // The object type and the id must both match, so a subscription to another kind of object
        // with id 7 would not pass.
        BooleanSupplier member = () -> subscriptions.stream().anyMatch(x -> x.get("who").getAsString().equals("u1")
                && x.get("object").getAsString().equals("usergroup") && x.get("object_id").getAsString().equals("7"));
        // The supplier reads the live records on each poll, so the backend's later insert is seen.
        waitFor(member, 20000);
        assertTrue("the user is subscribed to the invitation's group: " + subscriptions, member.getAsBoolean());
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        WorldShaking shell = shell(true);
        InvitationHelper.subscribe(shell, "https://share.example/wsi/NOSUCHKEY", shell.findViewById(android.R.id.content), false);
        String message = shell.getString(R.string.invalid_subscription_key);
        // message is the receiver, so the check stays false and does not throw while no toast has
        // been shown yet.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("the app tells of the invalid key", message, ShadowToast.getTextOfLatestToast());
    }
}
