package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.session.WsSession;

import com.ixlelio.wsutils.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 26: two group chat screens on one channel show its messages; what one sends shows up on both, live. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends AppRun {

    static boolean shows(WSFragmentActivity screen, String text) {
        return texts(screen.findViewById(R.id.recycler_view)).contains(text);
    }

    private WSFragmentActivity openChat(WorldShaking app) {
        WSFragmentActivity.launchGroupChat(app, "ch1", "Fan-Chat");
        Intent chat = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WSFragmentActivity.class, chat).setup().get();
    }

    @Test
    public void aSentMessageReachesBothScreens() throws Exception {
        WorldShaking app = Robolectric.buildActivity(WorldShaking.class).setup().get();
        waitFor(() -> WsSession.getInstance() != null && !WsSession.startSessionRunning, 20000);
        WSFragmentActivity loggedOut = openChat(app);
        waitFor(() -> loggedOut.findViewById(R.id.login_view).isShown(), 5000);
        assertRoom("the logged-out chat's login prompt", loggedOut.findViewById(R.id.login_view));
        WsSession.getInstance().loginUser(null, "anna@example.org", "secret1");
        waitFor(() -> WsSession.getInstance().isSessionActive(), 20000);
        assertTrue("logged in", WsSession.getInstance().isSessionActive());
        while (shadowOf(app).getNextStartedActivity() != null) { } // the restart after login

        WSFragmentActivity first = openChat(app);
        WSFragmentActivity second = openChat(app);
        waitFor(() -> first.findViewById(R.id.loading_wheel).getVisibility() != View.VISIBLE
                && second.findViewById(R.id.loading_wheel).getVisibility() != View.VISIBLE, 10000);
        assertTrue("the channel's seeded message is shown", shows(first, "Servus alle!") && shows(second, "Servus alle!"));

        ((EditText) first.findViewById(R.id.message_content)).setText("Hallo aus dem Test");
        first.findViewById(R.id.message_send).performClick();
        waitFor(() -> shows(first, "Hallo aus dem Test") && shows(second, "Hallo aus dem Test"), 20000);

        assertTrue("the sender's screen shows the message", shows(first, "Hallo aus dem Test"));
        assertTrue("the other screen shows it live", shows(second, "Hallo aus dem Test"));
        assertEquals("the input is cleared", "", ((EditText) first.findViewById(R.id.message_content)).getText().toString());
    }
}
