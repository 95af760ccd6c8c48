package com.ixlelio.worldshaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;
import com.ixlelio.schlagerradio.R;

import backend.BackendServer;
import backend.TestBackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: WorldShaking launches against the backend stand-in, loads the settings, shows the
 * tabs of the settings' menu and fills the first tab's screen. Also the README's start command:
 * it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldShakingStartTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.get();
    }

    /** The host's part: Robolectric starts no content provider that the manifest declares. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixlelio.schlagerradio.com.squareup.picasso");
    }


    /** Runs the main looper while the app's requests are answered on background threads. */
    static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void startsWithTabsFromTheBackendSettings() throws Exception {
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
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/backend/seed.json"))).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonObject("app").getAsJsonObject("settings").getAsJsonObject("menus").getAsJsonArray("hot")) {
            hot.add(e.getAsJsonObject().get("title").getAsString());
        }
        assertEquals(hot.subList(0, Math.min(5, hot.size())), tabTitles);

        waitFor(() -> {
            List<String> t = new ArrayList<>();
            texts(activity.findViewById(R.id.content), t);
            return t.size() > 2;
        }, 20000);
        Fragment first = activity.getSupportFragmentManager().findFragmentByTag("hot_0");
        assertNotNull("the first tab's screen is added", first);
        assertTrue("the first tab's screen is shown", first.isVisible());
        List<String> shown = new ArrayList<>();
        texts(activity.findViewById(R.id.content), shown);
        assertTrue("the first screen is filled from the backend: " + shown, shown.size() > 2);

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(activity.findViewById(R.id.nav_view), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.nav_view)));

        System.out.println("title: " + activity.getTitle() + " | toolbar: " + ((TextView) activity.findViewById(R.id.title)).getText());
        System.out.println("tabs: " + tabTitles);
        System.out.println("first screen: " + shown);
    }
}
