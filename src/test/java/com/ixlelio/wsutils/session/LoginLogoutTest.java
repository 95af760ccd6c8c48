/*
 * Drives login, registration and logout through the real screens against the server that AppRun
 * exposes. startApp builds the main activity and waits until the WsSession singleton exists and
 * its start flag is clear. fillForm goes from the drawer's login entry through WSLoginActivity's
 * e-mail form to the consent dialog. submitForm then waits for a stored token and the restart,
 * which restarted checks by booting the activity the finished one started. me asks the server's
 * /me endpoint whether a token is accepted.
 */
package com.ixlelio.wsutils.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.login.WSLoginActivity;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import com.ixlelio.wsutils.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer's login entry opens WSLoginActivity; logging in with e-mail and password, and
 * registering, store a token the backend accepts; the drawer's logout clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest extends AppRun {

    /** Who the backend says the token belongs to (GET /me), or null when it refuses the token. */
    static JsonObject me(String token) throws Exception {
        // The path is joined by plain concatenation, so baseUrl must end with a slash.
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.baseUrl() + "me").openConnection();
        // The token string is sent as the whole Authorization value; no scheme prefix is added
        // here.
        c.setRequestProperty("Authorization", token);
        // Any status other than 200, such as 401, yields null.
        if (c.getResponseCode() != 200) return null;
        // The body is read in full as UTF-8; a body that is not a JSON object makes
        // getAsJsonObject throw.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private WorldShaking startApp(Intent intent) throws Exception {
        WorldShaking app = Robolectric.buildActivity(WorldShaking.class, intent).setup().get();
        // startSessionRunning is a static flag. Waiting for it to clear keeps tests from reading
        // the token or session state while the session start is still working.
        waitFor(() -> WsSession.getInstance() != null && !WsSession.startSessionRunning, 20000);
        return app;
    }

    /** The drawer's login entry, then the form on the given page, filled and confirmed; the app restarts. */
    private WorldShaking submitForm(WorldShaking app, int page, int[] ids, String[] values, int button) throws Exception {
        fillForm(app, page, ids, values, button);
        // The token is written only after the consent Yes and the server round trip, so the wait
        // comes before the restart is checked.
        waitFor(() -> Token.readToken(app) != null, 20000);
        return restarted(app);
    }

    /** The drawer's login entry, then the form on the given page, filled and confirmed. */
    private void fillForm(WorldShaking app, int page, int[] ids, String[] values, int button) throws Exception {
        app.onLoginClicked();
        // getNextStartedActivity removes the intent from the shadow's queue, so it must be the
        // first activity onLoginClicked started.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(WSLoginActivity.class.getName(), login.getComponent().getClassName());
        // Robolectric does not launch started activities by itself, so the login screen is built
        // from the captured intent.
        Activity screen = Robolectric.buildActivity(WSLoginActivity.class, login).setup().get();
        assertEquals("the e-mail choice holds its word", List.of("Log in with e-mail"), texts(screen.findViewById(R.id.login_by_email)));
        assertRoom("the Google choice", screen.findViewById(R.id.login_by_gp));
        screen.findViewById(R.id.login_by_email).performClick();
        // One second of idling lets the switch to the e-mail form finish before its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the e-mail form is shown", View.VISIBLE, screen.findViewById(R.id.ws_login_layout).getVisibility());
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        if (page == 0) assertRoom("the forgot-password link", screen.findViewById(R.id.forgot_password_link));
        EditText first = screen.findViewById(ids[0]);
        first.setText("typo");
        // Index 2 of the compound drawables is the right-hand one; alpha 255 means the clear icon
        // is fully visible once the field has text.
        assertEquals("typed text shows the clear icon", 255, first.getCompoundDrawables()[2].getAlpha());
        // An ACTION_UP at x = width − 1, y = 1 lands on the right edge, where the clear icon sits.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, first.getWidth() - 1, 1, 0));
        assertEquals("the clear icon empties the field", "", first.getText().toString());
        // ids and values are paired by index, so both arrays need the same length; ids[0] is also
        // the field used for the clear-icon check.
        for (int i = 0; i < ids.length; i++) ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("the consent dialog is shown", consent);
        assertEquals("the consent's Yes holds its word", List.of("Yes"), texts(consent.findViewById(R.id.button_yes_layout)));
        assertRoom("the consent's Yes", consent.findViewById(R.id.button_yes_layout));
        consent.findViewById(R.id.button_yes_layout).performClick();
    }

    private WorldShaking restarted(WorldShaking app) throws Exception {
        // Both a successful login and a register are expected to finish the activity and start a
        // fresh main activity.
        assertTrue("the app restarts", app.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(WorldShaking.class.getName(), restart.getComponent().getClassName());
        return startApp(restart);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void logsInRegistersAndLogsOut() throws Exception {
        WorldShaking app = startApp(null);
        assertNull(Token.readToken(app));

        app = submitForm(app, 0, new int[]{R.id.login_email, R.id.login_password}, new String[]{"anna@example.org", "secret1"}, R.id.login_button);
        Token token = Token.readToken(app);
        assertNotNull("a token is stored after login", token);
        JsonObject anna = me(token.getAccess_token());
        assertNotNull("the backend accepts the stored token", anna);
        assertEquals("anna_s", anna.get("screenname").getAsString());
        assertTrue(WsSession.getInstance().isSessionActive());

        // Logout from the drawer: the confirm dialog's yes clears the session.
        app.onLoginClicked();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the logout confirm's Cancel holds its word", List.of("Cancel"), texts(ShadowDialog.getLatestDialog().findViewById(R.id.button_no_layout)));
        assertRoom("the logout confirm's Yes", ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("logout removes the token", Token.readToken(app));
        assertFalse(WsSession.getInstance().isSessionActive());
        // Logout may or may not finish the activity. The restart is consumed only if it did, so
        // the next submitForm starts from a live activity.
        if (app.isFinishing()) app = restarted(app);

        app = submitForm(app, 1, new int[]{R.id.register_screenname, R.id.register_email, R.id.register_password},
                new String[]{"neu_user", "neu@example.org", "geheim123"}, R.id.register_button);
        Token registered = Token.readToken(app);
        assertNotNull("a token is stored after registering", registered);
        JsonObject neu = me(registered.getAccess_token());
        assertNotNull(neu);
        assertEquals("neu_user", neu.get("screenname").getAsString());
        assertEquals("neu@example.org", neu.get("username").getAsString());
    }

    @Test
    public void registerRefusedShowsTheReasons() throws Exception {
        // The flag is set before startApp so the app already sees a debuggable build when it
        // decides whether to show toasts.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;  // the app's toasts show in debuggable builds
        WorldShaking app = startApp(null);
        fillForm(app, 1, new int[]{R.id.register_screenname, R.id.register_email, R.id.register_password},
                new String[]{"neu", "anna@example.org", "geheim123"}, R.id.register_button);
        // The latest dialog after the consent Yes is taken as the progress dialog; its closing
        // means the server's answer has been handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing(), 20000);
        // Each reason ends with a newline, so the expected text has a trailing "\n" and lists the
        // reasons in this order.
        assertEquals("the backend's reasons are shown", "The screen name is too short.\nThis e-mail address is already registered.\n", ShadowToast.getTextOfLatestToast());
        assertNull("no token is stored", Token.readToken(app));
        assertFalse("the app stays", app.isFinishing());
    }

    @Test
    public void unreachableServerClosesTheLoginAndRegisterProgress() throws Exception {
        WorldShaking app = startApp(null);
        // Reflection overwrites both private URL fields on the live session instance, so login and
        // register reach an address that gives no HTTP answer.
        for (String url : new String[]{"mTokenUrl", "mRegisterUrl"}) {  // nothing answers on port 1: no HTTP response
            Field f = WsSession.class.getDeclaredField(url);
            f.setAccessible(true);
            f.set(WsSession.getInstance(), "https://login.api.example:1/oauth/token");
        }
        fillForm(app, 0, new int[]{R.id.login_email, R.id.login_password}, new String[]{"anna@example.org", "secret1"}, R.id.login_button);
        Dialog login = ShadowDialog.getLatestDialog();
        waitFor(() -> !login.isShowing(), 20000);
        assertFalse("the login's progress closes", login.isShowing());
        // The login's failure is reported with this exact toast text.
        assertEquals("An error occurred.", ShadowToast.getTextOfLatestToast());
        fillForm(app, 1, new int[]{R.id.register_screenname, R.id.register_email, R.id.register_password},
                new String[]{"neu_user", "neu@example.org", "geheim123"}, R.id.register_button);
        Dialog register = ShadowDialog.getLatestDialog();
        waitFor(() -> !register.isShowing(), 20000);
        assertFalse("the register's progress closes", register.isShowing());
    }

    @Test
    public void deniedExternalLoginStillStartsTheApp() throws Exception {
        // The app starts from a VIEW intent whose query carries error=access_denied. The session
        // start must handle the refused login and still let the tabs load.
        WorldShaking app = startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.region-portal.example/externalOAuth/elements?error=access_denied")));
        assertFalse("the session start finishes", WsSession.startSessionRunning);
        // A one-element array lets the lambda keep the view it finds for the assert below.
        BottomNavigationView[] bar = new BottomNavigationView[1];
        waitFor(() -> (bar[0] = app.findViewById(R.id.bottom_nav)) != null && bar[0].getMenu().size() > 0, 20000);
        assertTrue("the tabs show", bar[0] != null && bar[0].getMenu().size() > 0);
    }

    @Test
    public void expiredExternalTokenWithoutRefreshTokenEndsTheSession() throws Exception {
        // The outer token is built with 3600 and a non-null string; the external one with 0 and
        // null in those places. A session start from this stored pair is expected to clear the
        // stored token and restart the app.
        Token token = new Token("worldshaking", 3600L, "Bearer", "rt", "at");
        token.setExternalToken(new Token("elements", 0L, "Bearer", null, "ext"));
        Token.writeToken(RuntimeEnvironment.getApplication(), token);
        WorldShaking app = startApp(null);
        assertFalse("the session start finishes", WsSession.startSessionRunning);
        assertNull("the session is cleared", Token.readToken(app));
        // Checks that clearing the session finished the activity and started a new main activity.
        restarted(app);
    }
}
