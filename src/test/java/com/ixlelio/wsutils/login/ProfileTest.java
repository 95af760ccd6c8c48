/*
 * The first test opens the profile from the drawer header, edits the first name in a second
 * WSProfileActivity, and hands that screen's result back to the first; it checks both the
 * backend's stored "users" record and the shown text. The second test registers a push token
 * through the messaging service, opens settings from the drawer menu, turns the push switch off
 * and checks the backend's "pushkeys" record. It then recreates the screen and counts the settings
 * pages it holds.
 */
package com.ixlelio.wsutils.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSProfileActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fcm.GNTFirebaseMessagingServiceImpl;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The drawer header opens the profile; a changed first name is stored by the backend and shown.
 * The settings entry's push switch turns the device's push key off at the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppRun {

    @Test
    public void changesTheFirstName() throws Exception {
        WorldShaking shell = shell(true);
        ((NavigationView) shell.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        // The condition is never true, so this call only pauses while the header click starts the
        // profile screen.
        waitFor(() -> false, 300);
        WSProfileActivity profile = next(shell, WSProfileActivity.class);
        TextView first = profile.findViewById(WsUtilsViewIds.user_first_name);
        // The name arrives from the backend, so the view starts out without it.
        waitFor(() -> "Anna".contentEquals(first.getText()), 20000);
        assertEquals("the profile shows the stored name", "Anna", first.getText().toString());
        assertRoom("the first-name row", profile.findViewById(WsUtilsViewIds.button_first_name));
        // The name text sits inside the row, so a tap on the row is what opens its edit screen.
        assertEquals("the first-name row holds the name", profile.findViewById(WsUtilsViewIds.button_first_name), first.getParent());
        assertEquals("the delete row shows its word", List.of("Delete account"), texts(profile.findViewById(WsUtilsViewIds.button_delete)));

        profile.findViewById(WsUtilsViewIds.button_first_name).performClick();
        // The started intent is kept so that the edit screen's result can be delivered against it
        // later.
        Intent editIntent = shadowOf(profile).peekNextStartedActivity();
        WSProfileActivity edit = next(profile, WSProfileActivity.class);
        ((EditText) edit.findViewById(WsUtilsViewIds.write_message)).setText("Annemarie");
        edit.findViewById(WsUtilsViewIds.button_send).performClick();
        waitFor(edit::isFinishing, 20000);

        Map<String, JsonObject> users = stored("users");
        // The user's record is stored under key "1".
        assertEquals("the backend stores the new name", "Annemarie", users.get("1").get("firstname").getAsString());
        assertTrue("the edit screen closes", edit.isFinishing());
        // Delivers the edit screen's result code to the profile as a return would, with no data;
        // the shown name changes only after this.
        shadowOf(profile).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        assertEquals("the profile shows the new name", "Annemarie", first.getText().toString());
    }

    @Test
    public void switchesPushOff() throws Exception {
        // Granted before the shell starts, so the app may post notifications from the beginning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        WorldShaking shell = shell(true);
        Robolectric.buildService(GNTFirebaseMessagingServiceImpl.class).create().get().onNewToken("device-token-1");  // FCM hands over the token
        Map<String, JsonObject> keys = stored("pushkeys");
        // The backend stores the push key under the token itself.
        waitFor(() -> keys.containsKey("device-token-1"), 20000);

        Menu items = ((NavigationView) shell.findViewById(R.id.nav_view)).getMenu();
        // Finds the settings entry by its title and selects it the way a drawer tap would.
        for (int i = 0; i < items.size(); i++) if ("Einstellungen".contentEquals(items.getItem(i).getTitle())) shell.onNavigationItemSelected(items.getItem(i));
        WSProfileActivity settings = next(shell, WSProfileActivity.class);
        Switch push = settings.findViewById(WsUtilsViewIds.switch_notification);
        waitFor(push::isChecked, 20000);
        assertTrue("the switch shows the key's stored state", push.isChecked());
        assertEquals("the update button shows its word", List.of("Check for updates"), texts(settings.findViewById(WsUtilsViewIds.button_update)));

        push.performClick();
        // The record's "status" turns false once the backend has push off for this device.
        waitFor(() -> !keys.get("device-token-1").get("status").getAsBoolean(), 20000);
        assertFalse("the backend has push off for the device", keys.get("device-token-1").get("status").getAsBoolean());
        assertFalse("the switch shows it off", push.isChecked());

        // Built from the settings screen's own intent so that it shows the same page.
        ActivityController<WSProfileActivity> turned = Robolectric.buildActivity(WSProfileActivity.class, settings.getIntent()).setup();
        turned.recreate();   // the screen is rotated
        long pages = turned.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == WsUtilsViewIds.profile_frame_layout).count();
        // Counts fragments in the profile container; a page added again after the recreation would
        // make the count two.
        assertEquals("the rotated screen holds one settings page", 1, pages);
    }
}
