/*
 * Drives the app's settings request through WSAPI2 from a set-up WorldShaking activity and checks
 * the reply against the app entry of the seed file. It then repeats the call with a stored token
 * the backend never issued, and checks that the request is refused and the token removed. A second
 * test sends a purge and compares the raw reply. Callbacks are delivered on the main looper, so
 * each wait runs that looper while polling an AtomicReference that either callback fills.
 */
package com.ixlelio.wsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.session.Token;
import com.ixlelio.wsutils.session.WsSession;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * WSAPI2.getSettings against the backend stand-in gives the parsed settings
 * (and caches them); with a stale stored token the backend refuses the request and the app's
 * session code drops the token.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRequestTest extends AppRun {

    /** One getSettings call; returns the parsed settings or the error, whichever comes. */
    private static Object getSettings(Context context, SharedPreferences prefs) throws InterruptedException {
        // Holds whichever callback fires first; null means no answer yet.
        AtomicReference<Object> out = new AtomicReference<>();
        WSAPI2.getSettings(context, "0", prefs, true, new VolleyCallback<RootSettings>() {
            @Override
            public void onSuccess(RootSettings result) {
                out.set(result);
            }

            @Override
            public void onError(VolleyError error) {
                out.set(error);
            }
        }, RootSettings.class);
        // Polls for up to 20 seconds. Each pass runs the main looper's queued work, where the
        // callbacks arrive, then sleeps 20 ms. On timeout the method returns null.
        long end = System.currentTimeMillis() + 20000;
        while (out.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return out.get();
    }

    @Test
    public void settingsAreParsedAndAStaleTokenIsRefused() throws Exception {
        WorldShaking app = Robolectric.buildActivity(WorldShaking.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        // Waits until the session singleton exists and its startup has finished, so the settings
        // request does not overlap the session's own start.
        while ((WsSession.getInstance() == null || WsSession.startSessionRunning) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Clears the cached settings and the virtual user key first, so the asserts below show
        // that this request wrote them again.
        prefs.edit().remove("app_data_1001").remove("virtual_user_key").apply();

        Object got = getSettings(app, prefs);
        assertEquals(RootSettings.class, got.getClass());
        RootSettings settings = (RootSettings) got;
        // The relative path resolves against the JVM's working directory, so the tests must run
        // from the directory that holds stubs/backend.
        JsonObject seedApp = JsonParser.parseString(Files.readString(Paths.get("stubs/backend/seed.json"))).getAsJsonObject().getAsJsonObject("app");
        assertEquals(seedApp.get("display_name").getAsString(), settings.getDisplay_name());
        List<String> hot = new ArrayList<>(), parsed = new ArrayList<>();
        for (JsonElement e : seedApp.getAsJsonObject("settings").getAsJsonObject("menus").getAsJsonArray("hot"))
            hot.add(e.getAsJsonObject().get("title").getAsString());
        for (Menu2 m : settings.getSettings().getMenus().getHot()) parsed.add(m.getTitle());
        // List equality checks both the hot menu titles and their order.
        assertEquals(hot, parsed);
        assertFalse("the backend's virtual user key is kept", prefs.getString("virtual_user_key", "").isEmpty());
        assertNotNull("the settings are cached", prefs.getString("app_data_1001", null));

        // A stored token the backend never issued: the request is refused and the session cleared.
        Token.writeToken(app, new Token("worldshaking", 3600L, "Bearer", "stale-refresh", "stale-access"));
        got = getSettings(app, prefs);
        assertEquals(VolleyError.class, got.getClass());
        // The refusal arrives through onError with the message Session error, not as a success.
        assertEquals("Session error", ((VolleyError) got).getMessage());
        assertNull("the refused token is dropped", Token.readToken(app));
    }

    /** A purge of the app's settings reaches the backend for this app. */
    @Test
    public void purgeNamesTheApp() throws Exception {
        WorldShaking app = Robolectric.buildActivity(WorldShaking.class).setup().get();
        AtomicReference<Object> out = new AtomicReference<>();
        WSAPI2.purge(app, new VolleyCallback<String>() {
            @Override
            public void onSuccess(String result) {
                out.set(result);
            }

            @Override
            public void onError(VolleyError error) {
                out.set(error);
            }
        });
        // Same polling as in getSettings, here through the inherited waitFor with a 20 second
        // limit.
        waitFor(() -> out.get() != null, 20000);
        // The reply is compared as the exact raw string, so a change in spacing or key order fails
        // the test. The 1001 is the same id that appears in the app_data_1001 cache key.
        assertEquals("{\"purged\":\"1001\"}", out.get());
    }
}
