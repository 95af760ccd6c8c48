/*
 * Tests the check-in screen opened from a description entry. Its call-to-action lists the places
 * near a fake GPS position, and each place row has its own button with the same id, which sends a
 * check-in. checkInScreen grants location permission, starts the shell, sets the position and only
 * then launches the screen, so the position is in place before the screen asks for places. The
 * last test instead replaces the fourth bottom-bar entry in the seed before the shell starts, and
 * drives the code scan from that tab.
 */
package com.ixlelio.wsutils.fragments.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.FusedLocationHost;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After activating the check-in, the places near the GPS fix are listed; one within its radius is checked in, a far one is refused by the backend; the check-in places tab starts the scan of a place's code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FusedLocationHost.class)
public class CheckinNearbyTest extends AppRun {

    /** The check-in screen of the stripe's entry, location allowed, the GPS fix near the Funkhaus. */
    private static WSFragmentActivity checkInScreen() throws Exception {
        // Builds an entry by hand with a title, a description and an empty subcontent list, and
        // returns the activity that launching it from the shell starts.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WorldShaking shell = shell(true);
        FusedLocationHost.gps(48.1940, 16.3710);   // 60 m from the Funkhaus (radius 200 m), 3 km from the Festplatz

        Content entry = new Content();   // the stripe's entry (WSCheckInWithDescriptionStripeFragment)
        entry.setTitle("Check-in vor Ort");
        entry.setContent("Bitte am Eingang einchecken.");
        entry.setSubcontent(new ArrayList<>());
        WSFragmentActivity.launchCheckInWithDescription(shell, entry);
        return next(shell, WSFragmentActivity.class);
    }

    @Test
    public void checksInAtNearbyPlace() throws Exception {
        WSFragmentActivity screen = checkInScreen();
        View root = screen.getWindow().getDecorView();
        assertTrue("the description comes first: " + texts(root), texts(root).contains("Bitte am Eingang einchecken."));

        // The description's own ctabutton starts the listing of places near the GPS position.
        screen.findViewById(WsUtilsViewIds.ctabutton).performClick();
        waitFor(() -> texts(root).contains("Festplatz"), 20000);
        assertTrue("the places near the fix are listed: " + texts(root), texts(root).contains("Funkhaus") && texts(root).contains("Festplatz"));
        RecyclerView places = screen.findViewById(WsUtilsViewIds.recycler_view);
        List<JsonObject> checkins = stored("checkins");

        // findViewById on the row finds that row's ctabutton, not the one of the description.
        places.getChildAt(1).findViewById(WsUtilsViewIds.ctabutton).performClick();   // the Festplatz
        waitFor(() -> false, 2000);
        // After two seconds the stored check-ins are still empty, since the backend turned the far
        // place down.
        assertTrue("a place out of range is refused", checkins.isEmpty());
        // Kept so the success popup can later be told apart from the refusal.
        PopupWindow error = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the refusal is shown", error != null && error.isShowing());

        places.getChildAt(0).findViewById(WsUtilsViewIds.ctabutton).performClick();   // the Funkhaus
        waitFor(() -> !checkins.isEmpty(), 20000);
        assertEquals("the backend recorded the check-in", "171", checkins.get(0).get("id").getAsString());
        assertEquals("M", checkins.get(0).get("mode").getAsString());
        // Waits until a newer popup than the refusal is the latest one.
        waitFor(() -> shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow() != error, 5000);
        assertTrue("the success is shown", shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow() != error);
    }

    /** Help on the list of places shows the description with OK, and OK brings the list back. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void helpOnTheListShowsTheDescriptionUntilOk() throws Exception {
        WSFragmentActivity screen = checkInScreen();
        View root = screen.getWindow().getDecorView();
        screen.findViewById(WsUtilsViewIds.ctabutton).performClick();
        waitFor(() -> texts(root).contains("Festplatz"), 20000);

        assertRoom("help on the list", screen.findViewById(WsUtilsViewIds.help_button));
        screen.findViewById(WsUtilsViewIds.help_button).performClick();
        // Help swaps the list for the description in the same screen, so the places' names must be
        // gone from the view tree.
        assertTrue("the help is the description: " + texts(root), texts(root).contains("Bitte am Eingang einchecken.") && !texts(root).contains("Festplatz"));
        TextView ok = screen.findViewById(WsUtilsViewIds.checkindescription).findViewById(WsUtilsViewIds.ctabutton);   // the places' rows have one too
        assertEquals("OK", ok.getText().toString());
        // OK must undo the swap: the places come back and the description text leaves the tree.
        ok.performClick();
        assertTrue("OK brings the list back: " + texts(root), texts(root).contains("Festplatz") && !texts(root).contains("Bitte am Eingang einchecken."));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void checkInPlacesTabStartsTheScan() throws Exception {
        // Camera permission is granted first so the scan's preview can start.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JsonObject seed = stored("seed");   // the check-in places as the fourth tab, with a page to show
        // Index 3 of the hot menu is overwritten before the shell reads the seed, so the fourth
        // tab opens the check-in places page.
        seed.getAsJsonObject("app").getAsJsonObject("settings").getAsJsonObject("menus").getAsJsonArray("hot").set(3, JsonParser.parseString(
                "{\"id\": 22, \"title\": \"Check-in\", \"pagetype\": \"wscheckinplaces\", \"icon\": \"star\", \"fallback\": \"https://media.example/files/page.html\"}"));
        WorldShaking shell = shell(true);
        ((ViewGroup) ((BottomNavigationView) shell.findViewById(R.id.bottom_nav)).getChildAt(0)).getChildAt(3).performClick();
        // The tab's fragment is tagged hot_3, after its index in the hot menu.
        View place = shell.getSupportFragmentManager().findFragmentByTag("hot_3").getView();
        TextView checkIn = place.findViewById(WsUtilsViewIds.webviewCheckinButton);
        // The button is polled through a method reference until it is shown, for up to 20 s.
        waitFor(checkIn::isShown, 20000);
        assertEquals("Check in", checkIn.getText().toString());

        checkIn.performClick();
        waitFor(() -> false, 300);
        // On this page the view with id subscriptioncard_addcardbutton is the camera button that
        // starts the scan.
        View camera = place.findViewById(WsUtilsViewIds.subscriptioncard_addcardbutton);
        assertRoom("the camera button", camera);
        camera.performClick();
        waitFor(() -> place.findViewById(WsUtilsViewIds.preview).isShown(), 5000);
        assertTrue("the scan starts", place.findViewById(WsUtilsViewIds.preview).isShown());
    }
}
