package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.PicassoProvider;

import backend.BackendServer;
import backend.TestBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 26: two group chat screens on one channel; what one sends shows up on both, live. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.get();
    }


    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixlelio.schlagerradio.com.squareup.picasso");
    }

    static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static boolean shows(WSFragmentActivity screen, String text) {
        List<String> t = new ArrayList<>();
        texts(screen.findViewById(R.id.recycler_view), t);
        return t.contains(text);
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
        WsSession.getInstance().loginUser(null, "anna@example.org", "secret1");
        waitFor(() -> WsSession.getInstance().isSessionActive(), 20000);
        assertTrue("logged in", WsSession.getInstance().isSessionActive());
        while (shadowOf(app).getNextStartedActivity() != null) { } // the restart after login

        WSFragmentActivity first = openChat(app);
        WSFragmentActivity second = openChat(app);
        waitFor(() -> first.findViewById(R.id.loading_wheel).getVisibility() != View.VISIBLE
                && second.findViewById(R.id.loading_wheel).getVisibility() != View.VISIBLE, 10000);

        ((EditText) first.findViewById(R.id.message_content)).setText("Hallo aus dem Test");
        first.findViewById(R.id.message_send).performClick();
        waitFor(() -> shows(first, "Hallo aus dem Test") && shows(second, "Hallo aus dem Test"), 20000);

        assertTrue("the sender's screen shows the message", shows(first, "Hallo aus dem Test"));
        assertTrue("the other screen shows it live", shows(second, "Hallo aus dem Test"));
        assertEquals("the input is cleared", "", ((EditText) first.findViewById(R.id.message_content)).getText().toString());
    }
}
