/*
 * Runs the group chat with the device zone set to GMT+05:30 and puts the earlier zone back after
 * each test, so shown times must be converted from UTC. The main test first opens the chat logged
 * out to see the login prompt, then logs in. It opens two chat screens on one channel, sends from
 * one, and waits until both list the message. Chat screens are built by hand from the intent each
 * launch call queues on the app, so the queue must be empty of other starts before a chat is
 * opened.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.session.WsSession;

import com.ixlelio.wsutils.AppRun;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Two group chat screens on one channel show its messages; what one sends shows up on both, live. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends AppRun {

    /**
     * Looks only in the chat list, not elsewhere on the screen.
     */
    static boolean shows(WSFragmentActivity screen, String text) {
        return texts(screen.findViewById(R.id.recycler_view)).contains(text);
    }

    /** The time label of the chat row that shows the text. */
    static String time(WSFragmentActivity screen, String text) {
        return ((TextView) row(screen.findViewById(R.id.recycler_view), text).findViewById(R.id.chatTime)).getText().toString();
    }

    /**
     * Captured when the test object is built, before deviceZone changes the default, so
     * restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** A device zone other than UTC, so the times are really turned from the server's UTC into local time. */
    @Before
    public void deviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private WSFragmentActivity openChat(WorldShaking app) {
        WSFragmentActivity.launchGroupChat(app, "ch1", "Fan-Chat");
        // Robolectric only records started activities, so the queued chat intent is taken and the
        // activity is built from it here.
        Intent chat = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WSFragmentActivity.class, chat).setup().get();
    }

    @Test
    public void aSentMessageReachesBothScreens() throws Exception {
        WorldShaking app = Robolectric.buildActivity(WorldShaking.class).setup().get();
        // Login and chat screens need the session singleton to exist and its start to be finished.
        waitFor(() -> WsSession.getInstance() != null && !WsSession.startSessionRunning, 20000);
        WSFragmentActivity loggedOut = openChat(app);
        waitFor(() -> loggedOut.findViewById(R.id.login_view).isShown(), 5000);
        assertRoom("the logged-out chat's login prompt", loggedOut.findViewById(R.id.login_view));
        WsSession.getInstance().loginUser(null, "anna@example.org", "secret1");
        waitFor(() -> WsSession.getInstance().isSessionActive(), 20000);
        assertTrue("logged in", WsSession.getInstance().isSessionActive());
        // Drains every queued start, the restart after login among them, so openChat next receives
        // the chat intent.
        while (shadowOf(app).getNextStartedActivity() != null) { } // the restart after login

        WSFragmentActivity first = openChat(app);
        WSFragmentActivity second = openChat(app);
        // Both loading wheels must be hidden before either list is read.
        waitFor(() -> first.findViewById(R.id.loading_wheel).getVisibility() != View.VISIBLE
                && second.findViewById(R.id.loading_wheel).getVisibility() != View.VISIBLE, 10000);
        assertTrue("the channel's seeded message is shown", shows(first, "Servus alle!") && shows(second, "Servus alle!"));
        // 12:00 UTC plus five hours thirty gives 17:30 on the device clock.
        assertEquals("the seeded message shows its time (2024-06-01 12:00 UTC) in the device zone", "17:30", time(first, "Servus alle!"));

        ((EditText) first.findViewById(R.id.message_content)).setText("Hallo aus dem Test");
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // Formatted in the default zone, which deviceZone has set to GMT+05:30.
        String sentAt = hhmm.format(new Date());
        first.findViewById(R.id.message_send).performClick();
        waitFor(() -> shows(first, "Hallo aus dem Test") && shows(second, "Hallo aus dem Test"), 20000);

        assertTrue("the sender's screen shows the message", shows(first, "Hallo aus dem Test"));
        assertTrue("the other screen shows it live", shows(second, "Hallo aus dem Test"));
        String shown = time(second, "Hallo aus dem Test");
        // Accepts either the minute at sending or the current minute, in case the clock crossed a
        // minute boundary while waiting.
        assertTrue("the sent message shows its time in the device zone: " + shown, shown.equals(sentAt) || shown.equals(hhmm.format(new Date())));
        // An empty input after the send shows that the sender's field was cleared.
        assertEquals("the input is cleared", "", ((EditText) first.findViewById(R.id.message_content)).getText().toString());
    }

    /** The chat launcher, given a channel id, opens that channel's chat with its messages. */
    @Test
    public void chatLauncherOpensTheChannelsChat() throws Exception {
        WorldShaking shell = shell(true);
        // This launcher is called with only the channel id and a flag; no channel title is passed.
        WSFragmentActivity.launchChat(shell, "ch1", false);
        WSFragmentActivity chat = next(shell, WSFragmentActivity.class);
        waitFor(() -> shows(chat, "Servus alle!"), 20000);
        assertTrue("the channel's message is shown", shows(chat, "Servus alle!"));
    }
}
