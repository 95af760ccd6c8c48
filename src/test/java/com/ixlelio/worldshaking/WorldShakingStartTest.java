/*
 * Runs the WorldShaking activity under Robolectric and uses waitFor, texts, shell and assertRoom
 * from AppRun. The first test compares the bottom navigation's tab titles with at most the first
 * five "hot" menu titles in stubs/backend/seed.json, then checks the first tab's fragment, the
 * drawer and the title width, and prints what it found. The second test waits for the sponsor text
 * in the info view. The third drives the download popup through local broadcasts.
 */
package com.ixlelio.worldshaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlelio.schlagerradio.R;

import com.ixlelio.wsutils.AppRun;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: WorldShaking launches against the backend stand-in, loads the settings, shows the
 * tabs of the settings' menu and fills the first tab's screen. Also the README's start command:
 * it prints what the screen shows. With app ads on, the start shows the backend's sponsor.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldShakingStartTest extends AppRun {

    @Test
    public void startsWithTabsFromTheBackendSettings() throws Exception {
        // setup() moves the activity through create, start and resume and makes it visible, but
        // the tabs only appear once the settings have loaded, hence the wait.
        ActivityController<WorldShaking> controller = Robolectric.buildActivity(WorldShaking.class).setup();
        WorldShaking activity = controller.get();
        waitFor(() -> {
            BottomNavigationView bar = activity.findViewById(R.id.bottom_nav);
            return bar != null && bar.getMenu().size() > 0;
        }, 20000);

        BottomNavigationView bar = activity.findViewById(R.id.bottom_nav);
        assertNotNull("the main layout is shown", bar);
        Menu tabs = bar.getMenu();
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) tabTitles.add(String.valueOf(tabs.getItem(i).getTitle()));
        List<String> hot = new ArrayList<>();
        // The relative path resolves against the test run's working directory, so the run must
        // start in the directory that holds stubs/.
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/backend/seed.json"))).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonObject("app").getAsJsonObject("settings").getAsJsonObject("menus").getAsJsonArray("hot")) {
            hot.add(e.getAsJsonObject().get("title").getAsString());
        }
        // A bottom navigation bar holds at most five items, so with seven hot menus only the first
        // five titles are expected, in seed order.
        assertEquals(hot.subList(0, Math.min(5, hot.size())), tabTitles);

        // More than two texts in the content area means the first screen has been filled, not just
        // laid out.
        waitFor(() -> texts(activity.findViewById(R.id.content)).size() > 2, 20000);
        // The test fails here if the first hot tab's fragment is added under any tag other than
        // hot_0.
        Fragment first = activity.getSupportFragmentManager().findFragmentByTag("hot_0");
        assertNotNull("the first tab's screen is added", first);
        assertTrue("the first tab's screen is shown", first.isVisible());
        List<String> shown = texts(activity.findViewById(R.id.content));
        assertTrue("the first screen is filled from the backend: " + shown, shown.size() > 2);

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(activity.findViewById(R.id.nav_view), false);
        // Idling the main looper lets the drawer apply its new state before isDrawerOpen is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.nav_view)));

        TextView title = activity.findViewById(R.id.title);
        // A width above zero shows that layout has run and that the top bar's action items have
        // left space for the title.
        assertTrue("the title has room beside the top bar's actions: " + title.getWidth(), title.getWidth() > 0);
        System.out.println("title: " + activity.getTitle() + " | toolbar: " + title.getText());
        System.out.println("tabs: " + tabTitles);
        System.out.println("first screen: " + shown);
    }

    @Test
    public void appAdsShowTheSponsor() throws Exception {
        // The exact text "Unser Partner" must be among the info view's texts, as the sponsor label
        // from the backend.
        View info = shell(false).findViewById(R.id.info_view);
        waitFor(() -> texts(info).contains("Unser Partner"), 20000);
        assertTrue("the info view shows the backend's sponsor: " + texts(info), texts(info).contains("Unser Partner"));
    }

    /** A download's progress broadcasts (as WSVideoDownloadWorker sends them) show the blocking popup: the first opens it, the next updates it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void downloadProgressShowsThePopup() throws Exception {
        WorldShaking shell = shell(false);
        // The action name "ws_view_observer" and the extra keys must match what the receiver
        // reads; progress 42 is expected back as "42 %".
        Intent progress = new Intent("ws_view_observer").putExtra("action", 12).putExtra("progress", 42);
        LocalBroadcastManager.getInstance(shell).sendBroadcast(progress);
        waitFor(() -> shadowOf(shell.getApplication()).getLatestPopupWindow() != null, 5000);
        // The first broadcast only has to create the popup, and the same intent sent again is
        // expected to leave it showing with updated text.
        LocalBroadcastManager.getInstance(shell).sendBroadcast(progress);
        waitFor(() -> shadowOf(shell.getApplication()).getLatestPopupWindow().isShowing(), 5000);
        View popup = shadowOf(shell.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("42 %", ((TextView) popup.findViewById(R.id.progress)).getText().toString());
        // These room checks run on the small 360 by 640 dp mdpi screen that @Config sets for this
        // test.
        assertRoom("the progress", popup.findViewById(R.id.progress));
        assertRoom("the cancel button", popup.findViewById(R.id.cancel));
        // Alpha 255 means fully opaque.
        assertTrue("the download popup hides the screen under it with an opaque background",
                popup.getBackground() instanceof ColorDrawable && ((ColorDrawable) popup.getBackground()).getAlpha() == 255);
    }
}
