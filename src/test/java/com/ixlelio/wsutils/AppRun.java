/*
 * Shared setup for the app's Robolectric tests: one backend for the whole class, a fresh session
 * singleton per test, and helpers that start the shell, log in, follow started intents to new
 * activities, and read views or backend state. Nearly every helper goes through waitFor, which
 * pumps the main looper while answers arrive on other threads. A test must therefore wait or idle
 * the looper after an action before it asserts. The class hooks start the backend before any
 * helper can talk to it.
 */
package com.ixlelio.wsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.PicassoProvider;
import com.google.gson.JsonObject;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Shared run of the app for the tests: the backend stand-in, the started shell, login, launched screens. */
public abstract class AppRun {

    /**
     * Shared by every test of a class; stored reads its Api fields by reflection.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Listens on port 443 from before the class's first test until after its last.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** Each test is a fresh start of the app: no session object left from an earlier test's application. */
    @Before
    public void startProviders() throws Exception {
        // Clears the static session singleton by reflection (a static field takes a null target),
        // so WsSession.getInstance builds a new one and no state from an earlier test carries
        // over.
        Field session = WsSession.class.getDeclaredField("mSession");
        session.setAccessible(true);
        session.set(null, null);
        // Registers Picasso's provider under this authority before any activity is built.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixlelio.schlagerradio.com.squareup.picasso");
    }

    /** Runs the main looper while the app's requests are answered on background threads; a condition that met the stand-in writing is read again. */
    protected static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // The loop idles the looper and sleeps 20 ms until the condition holds or the deadline
        // passes. A timeout returns quietly, so callers must assert afterwards themselves.
        long end = System.currentTimeMillis() + millis;
        while (!between(done) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This last idle runs queued main-thread work even when the condition already held at the
        // first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A ConcurrentModificationException thrown by the condition counts as not done yet, so the
     * next pass reads it again.
     */
    private static boolean between(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (ConcurrentModificationException e) {   // the stand-in wrote while the condition read: read again
            return false;
        }
    }

    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE is skipped together with its
     * whole subtree, and a TextView with empty text adds nothing.
     */
    private static void texts(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The shell as the launcher starts it, its settings loaded; logged in as the seed's user when asked. */
    protected static WorldShaking shell(boolean login) throws InterruptedException {
        // Each start waits until the bottom bar's menu has items, the sign this helper takes for
        // loaded settings.
        WorldShaking activity = started(Robolectric.buildActivity(WorldShaking.class).setup().get());
        if (!login) return activity;
        WsSession.getInstance(activity).loginUser(null, "anna@example.org", "secret1");
        // Waits both for the active session and for the restart intent the login fires; peek
        // leaves that intent for next to take.
        waitFor(() -> WsSession.getInstance().isSessionActive() && shadowOf(activity).peekNextStartedActivity() != null, 20000);
        WorldShaking restarted = started(next(activity, WorldShaking.class));  // the login restarts the app
        // The restarted shell counts as ready only once a User can be read for it.
        waitFor(() -> User.getUser(restarted) != null, 20000);
        return restarted;
    }

    private static WorldShaking started(WorldShaking activity) throws InterruptedException {
        waitFor(() -> {
            BottomNavigationView bar = activity.findViewById(R.id.bottom_nav);
            return bar != null && bar.getMenu().size() > 0;
        }, 20000);
        return activity;
    }

    /** The activity that a launch*() helper of `from` asked for, started the way Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents for other classes are taken off the queue and dropped while searching, so a
        // later next call will not see them.
        while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())))
            intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no " + type.getSimpleName() + " was started");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks a drawer entry of the shell by its title and returns the screen it starts. */
    protected static WSFragmentActivity drawer(WorldShaking shell, String title) throws InterruptedException {
        Menu items = ((NavigationView) shell.findViewById(R.id.nav_view)).getMenu();
        MenuItem item = null;
        // If several entries share the title, the last one wins.
        for (int i = 0; i < items.size(); i++) if (title.contentEquals(items.getItem(i).getTitle())) item = items.getItem(i);
        if (item == null) throw new AssertionError("no drawer entry " + title);
        shell.onNavigationItemSelected(item);
        // A condition that never holds just pumps the looper for 300 ms, so the start that the
        // selection queues gets recorded.
        waitFor(() -> false, 300);
        return next(shell, WSFragmentActivity.class);
    }

    /** The activity's fragment of the given type, or one of its child fragments. */
    protected static <T extends Fragment> T find(FragmentActivity screen, Class<T> type) {
        // Only top-level fragments and their direct children are searched; a fragment nested
        // deeper is not found, and null is returned.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (type.isInstance(c)) return type.cast(c);
        }
        return null;
    }

    /** Writes the text in a message composer and sends it (a board's feature question is confirmed); returns the post the backend stored. */
    protected static JsonObject send(View composer, String text) throws Exception {
        ((EditText) composer.findViewById(WsUtilsViewIds.message)).setText(text);
        // posts is the backend's own list object, so its size can be watched growing after the
        // click.
        List<JsonObject> posts = stored("posts");
        int postsBefore = posts.size();
        composer.findViewById(WsUtilsViewIds.button_app_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog appears only when the board offers to feature the post; its yes button
        // confirms.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog)  // the board lets the user feature the post
            ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_layout).performClick();
        waitFor(() -> posts.size() > postsBefore, 20000);
        // Exactly one new post is expected: with 3 stored before, 4 must be there now, and the
        // last is returned.
        assertEquals("the text reached the backend", postsBefore + 1, posts.size());
        return posts.get(posts.size() - 1);
    }

    /** The list's row (a shown child) whose texts hold the text. */
    protected static View row(ViewGroup list, String text) {
        // Only the list's direct children are tried, in order. The first whose visible texts
        // include the text as a whole entry is returned.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** A view that the code fills, shows or clicks has room on the laid-out screen: shown, with a width and a height, its top inside the window. */
    protected static void assertRoom(String what, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Only the top edge is checked against the root view's height, so a view whose top is
        // already above the window still passes.
        assertTrue(what + " has room: " + v.getWidth() + "x" + v.getHeight() + " at y " + at[1],
                v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[1] < v.getRootView().getHeight());
    }

    /** The backend's stored state (fields of the stand-in's Api). */
    @SuppressWarnings("unchecked")
    protected static <T> T stored(String field) throws Exception {
        // getDeclaredField sees only the Api's own class, not its superclasses. The cast is
        // unchecked, so a wrong T surfaces as a ClassCastException at the caller.
        Field f = server.api.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(server.api);
    }
}
