/*
 * Opens the event list from the shell's drawer, finds the "Schlagernacht" entry by its text, taps
 * its clickable row and checks the event screen's layout before tapping the participation card's
 * yes icon. It then waits for two results together: the stored "values" map holds the
 * participation key, and the yes icon has switched to the filled drawable. withText is the only
 * local helper, a recursive search of the decor view that both the wait and the row lookup rely
 * on.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The event list opens the event; "I take part" is stored by the backend and shown. */
@RunWith(RobolectricTestRunner.class)
public class EventParticipateTest extends AppRun {

    /**
     * Depth-first search that returns the first TextView whose text equals the given string,
     * checking a view before its children; it returns null when nothing matches, which is why the
     * wait's condition compares the result with null.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void participatingIsStoredAndShown() throws Exception {
        WorldShaking shell = shell(true);
        WSFragmentActivity list = drawer(shell, "Termine");
        View root = list.getWindow().getDecorView();
        waitFor(() -> withText(root, "Schlagernacht") != null, 20000);
        View row = withText(root, "Schlagernacht");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // Runs the queued main-looper tasks so the activity started by the click is recorded
        // before next() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        WSFragmentActivity event = next(list, WSFragmentActivity.class);
        waitFor(() -> event.findViewById(WsUtilsViewIds.eventstatus_yes_icon) != null, 10000);
        assertRoom("the event's date line", event.findViewById(WsUtilsViewIds.event_detail));
        assertEquals("the video call card's label", "Video call", ((TextView) event.findViewById(WsUtilsViewIds.vidconf_toplabel)).getText().toString());
        ImageView yes = event.findViewById(WsUtilsViewIds.eventstatus_yes_icon);
        View card = event.findViewById(WsUtilsViewIds.eventstatus_layout);
        ((ScrollView) card.getParent().getParent()).scrollTo(0, card.getTop());
        assertRoom("the participation card, scrolled to", card);
        assertRoom("the yes icon, scrolled to", yes);
        assertFalse("the hidden phone row's number", event.findViewById(WsUtilsViewIds.phone_number).isShown());
        yes.performClick();

        Map<String, Double> values = stored("values");
        // The stored value and the icon change arrive apart, so the wait requires both; waiting on
        // the key alone could leave the drawable assertion below checking the old icon.
        waitFor(() -> values.containsKey("eventstat|121|u1")
                && shadowOf(yes.getDrawable()).getCreatedFromResId() == R.drawable.icon_ok_filled, 20000);
        assertEquals("the backend stores the participation", 1.0, values.get("eventstat|121|u1"), 0);
        assertEquals("the event shows the user takes part", R.drawable.icon_ok_filled, shadowOf(yes.getDrawable()).getCreatedFromResId());
    }
}
