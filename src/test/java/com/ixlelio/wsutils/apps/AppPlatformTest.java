/*
 * Opens the platform app 1100 through WorldShakingAppOpener and checks two flows on it. In the
 * first, its apps tab lists only its own apps, a tapped row opens app 1101 and back finishes that
 * app. In the second, its "App erstellen" drawer item starts a wizard whose submit makes the
 * backend store a new app, and the wizard then starts that app. The shared helper opened waits
 * until a started app shell has built its bottom tabs; PremiumEntryTest reuses it.
 */
package com.ixlelio.wsutils.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.ixlelio.wsutils.WSFragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.fragments.WSAppsFragment;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A platform app lists its apps from the backend; a tapped app opens as its own app and back returns
 * to the list; its "create app" wizard has the backend make an app and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPlatformTest extends AppRun {

    /** The app shell that an opener started, up with its tabs. */
    static WSWorldShaking opened(android.app.Activity from) throws InterruptedException {
        // The bottom bar gets its items only once the opened app's settings are applied, so a
        // non-empty menu marks the shell as ready.
        WSWorldShaking app = next(from, WSWorldShaking.class);
        waitFor(() -> {
            BottomNavigationView bar = app.findViewById(R.id.bottom_nav);
            return bar != null && bar.getMenu().size() > 0;
        }, 20000);
        return app;
    }

    @Test
    public void listsAppsOpensOneAndReturns() throws Exception {
        WorldShaking shell = shell(false);
        // After the opener runs, DefaultSettings reports the opened app's id, here 1100, instead
        // of the shell's.
        new WorldShakingAppOpener(shell).createAndOpenApp("1100");
        WSWorldShaking platform = opened(shell);
        assertEquals("the platform runs with its own settings", 1100, DefaultSettings.getInstance().getId());

        // "hot_0" is the tag of the first bottom tab's fragment; the cast assumes that tab is the
        // apps list.
        WSAppsFragment apps = (WSAppsFragment) platform.getSupportFragmentManager().findFragmentByTag("hot_0");
        RecyclerView list = apps.getView().findViewById(WsUtilsViewIds.recycler_view);
        waitFor(() -> texts(list).contains("Schlager Bühne"), 20000);
        assertTrue("the apps tab shows the platform's app: " + texts(list), texts(list).contains("Schlager Bühne"));
        // A second known app title must be absent, which shows the list is filtered rather than
        // showing every app.
        assertFalse("only the platform's own apps are listed", texts(list).contains("Schlager Events"));

        // The first row is expected to be app 1101; its settings load asynchronously, so the id is
        // polled before the assert.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WSWorldShaking sub = opened(platform);
        waitFor(() -> DefaultSettings.getInstance().getId() == 1101, 20000);
        assertEquals("the tapped app is opened with its settings", 1101, DefaultSettings.getInstance().getId());

        // list is the platform's own view, so its rows are still there after the opened app
        // finishes.
        sub.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("back leaves the opened app", sub.isFinishing());
        assertTrue("the apps list is still there", texts(list).contains("Schlager Bühne"));
    }

    @Test
    public void createsAnAppAndOpensIt() throws Exception {
        WorldShaking shell = shell(true);
        new WorldShakingAppOpener(shell).createAndOpenApp("1100");
        WSWorldShaking platform = opened(shell);
        Menu items = ((NavigationView) platform.findViewById(R.id.nav_view)).getMenu();
        MenuItem create = null;
        // Looks up the drawer item by its title; if none matches, create stays null.
        for (int i = 0; i < items.size(); i++) if ("App erstellen".contentEquals(items.getItem(i).getTitle())) create = items.getItem(i);
        platform.onNavigationItemSelected(create);
        shadowOf(Looper.getMainLooper()).idle();
        WSFragmentActivity wizard = next(platform, WSFragmentActivity.class);
        waitFor(() -> texts(wizard.getWindow().getDecorView()).contains("Deine eigene App"), 20000);
        assertTrue("the wizard shows its text from the backend", texts(wizard.getWindow().getDecorView()).contains("Deine eigene App"));
        assertEquals("the add button says what it does", "Add", ((Button) wizard.findViewById(WsUtilsViewIds.new_app_button)).getText().toString());

        ((EditText) wizard.findViewById(WsUtilsViewIds.content_subtitle)).setText("Fanclub Wien");
        wizard.findViewById(WsUtilsViewIds.new_app_button).performClick();
        // The stored apps are read after the wizard has finished, so the new entry is in place by
        // then.
        Map<String, JsonObject> apps = stored("apps");
        waitFor(() -> wizard.isFinishing(), 20000);
        JsonObject made = apps.values().stream().filter(a -> a.get("display_name").getAsString().equals("Fanclub Wien")).findFirst().orElse(null);
        assertTrue("the backend made the app", made != null);
        // The parent is expected to be 1001, not the platform's 1100.
        assertEquals("it belongs to this app", 1001, made.get("parent_app_id").getAsInt());
        // The intent the wizard started must carry the new app's id as "app_id".
        Intent open = shadowOf(wizard).getNextStartedActivity();
        assertEquals("the new app is opened", made.get("id").getAsString(), open.getStringExtra("app_id"));
    }
}
