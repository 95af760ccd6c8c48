/*
 * Walks a logged-in user through the Chat tab: opening a channel from the list, voting on a
 * message, checking its menu, composing a message, switching notifications while the session is
 * briefly refused, and opening the message's thread. Checks read both the views and the tables
 * returned by stored(). The test fetches each table once and polls it later, so the tables must
 * reflect writes made after they are fetched. Each screen is taken from the activity started by
 * the previous click, so every step depends on the state the earlier ones left.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Chat tab lists the app's channels; a channel shows its messages, a vote is stored and counted; a composed message is stored and shown in the channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ChannelBoardTest extends AppRun {

    @Test
    public void readsVotesAndPosts() throws Exception {
        WorldShaking shell = shell(true);
        BottomNavigationView bar = shell.findViewById(R.id.bottom_nav);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(3).performClick();
        // Idling the main looper lets the tab's fragment transaction run, so its view exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = shell.getSupportFragmentManager().findFragmentByTag("hot_3").getView();
        ViewGroup channels = tab.findViewById(WsUtilsViewIds.recycler_view);
        waitFor(() -> texts(channels).contains("Fan-Chat"), 20000);
        row(channels, "Fan-Chat").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WSFragmentActivity channel = next(shell, WSFragmentActivity.class);
        waitFor(() -> texts(channel.findViewById(android.R.id.content)).contains("Servus alle!"), 20000);
        ViewGroup messages = channel.findViewById(WsUtilsViewIds.recycler_view);
        View message = row(messages, "Servus alle!");
        message.findViewById(WsUtilsViewIds.vote_up_layout).performClick();
        // Vote keys join the kind, the message id and the user id with pipes. The map is fetched
        // before the wait and polled during it.
        Map<String, Double> values = stored("values");
        waitFor(() -> values.containsKey("msgvote|m1|u1"), 20000);
        assertEquals("the vote is stored for the user", Double.valueOf(1), values.get("msgvote|m1|u1"));
        // The row is looked up again so the score is read from the view bound after the vote.
        assertEquals("the score is shown", "1", ((TextView) row(messages, "Servus alle!").findViewById(WsUtilsViewIds.vote_number)).getText().toString());

        row(messages, "Servus alle!").findViewById(WsUtilsViewIds.more_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertRoom("the message menu's share row", ShadowDialog.getLatestDialog().findViewById(R.id.button_share_layout));
        assertEquals("the share row says so", List.of("Share"), texts(ShadowDialog.getLatestDialog().findViewById(R.id.button_share_layout)));
        // Closing the menu dialog keeps later clicks and dialog lookups from landing on it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_close_layout).performClick();

        assertRoom("the channel's tabs", channel.findViewById(WsUtilsViewIds.sliding_tabs));
        assertRoom("the write button", channel.findViewById(WsUtilsViewIds.button_chat));
        assertFalse("no camera switch over the channel's messages", channel.findViewById(WsUtilsViewIds.cam_switch).isShown());
        channel.findViewById(WsUtilsViewIds.button_chat).performClick();
        WSFragmentActivity composer = next(channel, WSFragmentActivity.class);
        waitFor(() -> composer.findViewById(WsUtilsViewIds.message) != null, 5000);
        assertFalse("no photo button where the chat takes no photos", composer.findViewById(WsUtilsViewIds.icon_camera).isShown());
        ((EditText) composer.findViewById(WsUtilsViewIds.message)).setText("Grüße aus Graz");
        composer.findViewById(WsUtilsViewIds.button_app_bar).performClick();
        // Fetched before the send, so the check below can find the new entry in it.
        List<JsonObject> stored = stored("messages");
        waitFor(composer::isFinishing, 20000);
        // All three fields must match on a single stored entry: channel, text and sender.
        assertTrue("the message is stored in the channel: " + stored, stored.stream().anyMatch(m -> m.get("channel").getAsString().equals("ch1")
                && m.get("message").getAsString().equals("Grüße aus Graz") && m.get("who").getAsString().equals("u1")));
        assertTrue("the composer closes once it is sent", composer.isFinishing());
        waitFor(() -> texts(channel.findViewById(android.R.id.content)).contains("Grüße aus Graz"), 20000);
        assertTrue("the channel shows it", texts(channel.findViewById(android.R.id.content)).contains("Grüße aus Graz"));

        Map<String, String[]> access = stored("access");
        access.values().forEach(t -> t[1] = "0");   // the backend refuses the session for a moment: the notification switch fails
        channel.findViewById(WsUtilsViewIds.status_button).performClick();
        // The condition is never true, so this is a fixed one second pause for the refused request
        // to finish.
        waitFor(() -> false, 1000);
        assertFalse("the refused switch is not stored", values.containsKey("pushsub|ch1|u1"));
        // Setting the second field back to Long.MAX_VALUE lets the backend accept the session
        // again before the second tap.
        access.values().forEach(t -> t[1] = String.valueOf(Long.MAX_VALUE));
        channel.findViewById(WsUtilsViewIds.status_button).performClick();
        waitFor(() -> values.containsKey("pushsub|ch1|u1"), 20000);
        assertEquals("the next tap switches from the status the backend still has (1) to all notifications", Double.valueOf(2), values.get("pushsub|ch1|u1"));

        row(messages, "Servus alle!").performClick();
        WSFragmentActivity threadScreen = next(channel, WSFragmentActivity.class);
        waitFor(() -> find(threadScreen, WSMessageFragment.class) != null && texts(find(threadScreen, WSMessageFragment.class).getView()).contains("Servus alle!"), 20000);
        View thread = find(threadScreen, WSMessageFragment.class).getView();
        // Window coordinates put the bar and the list on one scale; index 1 of each array is the y
        // value.
        int[] top = new int[2], list = new int[2];
        thread.findViewById(WsUtilsViewIds.toolbar).getLocationInWindow(top);
        thread.findViewById(WsUtilsViewIds.recycler_view).getLocationInWindow(list);
        assertRoom("the thread's bar", thread.findViewById(WsUtilsViewIds.toolbar));
        assertTrue("the thread's bar is at the top, above the replies: bar at y " + top[1] + ", list at y " + list[1], top[1] == 0 && top[1] < list[1]);
    }
}
