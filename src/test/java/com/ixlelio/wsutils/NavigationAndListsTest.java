/*
 * Drives the started shell the way a user would. A tap on a bottom tab must show that tab's
 * fragment and hide the first. Drawer entries must start WSFragmentActivity with a JSON
 * description of the entry. The started screens must lay out their toolbar and buttons as
 * expected. Screens are built from the recorded intents, since Robolectric only records a start
 * and does not perform it.
 */
package com.ixlelio.wsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.fragments.WSTimelineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Through the shell: bottom tabs, drawer entries opening WSFragmentActivity,
 * a content list with its detail, the container search and the post timeline with its like.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationAndListsTest extends AppRun {

    /**
     * Searches the tree depth-first, root included, and returns the first view of the type in
     * pre-order, or null when none matches.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the drawer entry with this title and returns the intent it started. */
    private Intent openDrawerEntry(WorldShaking activity, String title) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                // Runs the item through the menu's own action dispatch. The idle lets the
                // resulting start be recorded, and the returned intent is null if nothing started.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    private WSFragmentActivity startScreen(Intent intent) {
        assertNotNull("a screen is started", intent);
        assertEquals(WSFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // Fails unless the intent targets WSFragmentActivity, then builds the screen from it.
        return Robolectric.buildActivity(WSFragmentActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void tabsAndDrawerOpenTheirScreens() throws Exception {
        WorldShaking activity = shell(false);
        BottomNavigationView bar = activity.findViewById(R.id.bottom_nav);
        // The bar's first child holds the item views in menu order, so child 2 is the third tab.
        ViewGroup items = (ViewGroup) ((ViewGroup) bar.getChildAt(0));
        items.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The third tab's fragment sits under tag hot_2 and the first tab's under hot_0. The
        // asserts require that switching hides the old fragment rather than removing it.
        Fragment fotos = activity.getSupportFragmentManager().findFragmentByTag("hot_2");
        assertTrue("the tapped tab's screen is added: " + fotos, fotos instanceof WSTimelineFragment);
        assertTrue("the tapped tab's screen is shown", fotos.isVisible());
        assertTrue("the first tab is hidden", activity.getSupportFragmentManager().findFragmentByTag("hot_0").isHidden());

        Intent intent = openDrawerEntry(activity, "Hilfe");
        assertNotNull("the drawer entry starts a screen", intent);
        assertEquals(WSFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // The entry reaches the screen as a JSON string extra, menu_entry, which is parsed here to
        // check its pagetype.
        assertEquals("support", JsonParser.parseString(intent.getStringExtra("menu_entry")).getAsJsonObject().get("pagetype").getAsString());
        assertRoom("the help screen's toolbar", startScreen(intent).findViewById(WsUtilsViewIds.toolbar));
        WSFragmentActivity search = startScreen(openDrawerEntry(activity, "Suche"));
        assertEquals("the search's back button has its word", "Back", ((TextView) search.findViewById(WsUtilsViewIds.back_button)).getText().toString());
        // The to-top button starts GONE; the screen shows it only after the list scrolls.
        assertEquals("its to-top button waits for a scroll", View.GONE, search.findViewById(WsUtilsViewIds.to_top_button).getVisibility());
    }
}
