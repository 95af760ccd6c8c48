/*
 * Walks the challenge screens from the POI map to a challenge's stations and its check-in map. The
 * GPS position comes from the FusedLocationHost shadow, and location permissions are granted
 * beforehand. Pauses made of waitFor with a condition that never holds let loads and animations
 * settle where there is nothing specific to poll. Check-ins are read from the live stored
 * collection. The last part drives the offline queue by removing the network and by emptying the
 * backend's stored challenges for one replay before restoring them.
 */
package com.ixlelio.wsutils.fragments.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.FusedLocationHost;
import com.ixlelio.wsutils.OfflineQueue;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.maps.WSMapBoxMapFragment;
import com.ixlelio.wsutils.poidiscover.PoiDiscoverFragment;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The POI map's challenge list loads from the backend; at a station the check-in is refused on the
 * device while out of range and posted to the backend once within range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FusedLocationHost.class, qualifiers = "w360dp-h640dp-mdpi")
public class CheckinChallengeTest extends AppRun {

    @Test
    public void listsChallengesAndChecksInWithinRange() throws Exception {
        // Granted before the shell starts, so the location requests the map makes are allowed.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WorldShaking shell = shell(true);
        WSFragmentActivity poi = drawer(shell, "Schnitzeljagd");
        waitFor(() -> texts(poi.getWindow().getDecorView()).contains("Wien-Schnitzeljagd"), 20000);
        waitFor(() -> false, 1000);   // the challenge is the last of the map's three loads
        BottomSheetBehavior.from(poi.findViewById(WsUtilsViewIds.bottomsheet_container)).setState(BottomSheetBehavior.STATE_EXPANDED);   // drawn up
        waitFor(() -> false, 500);
        // The sheet is expanded first, so the room of its lowest button is checked in the drawn-up
        // state.
        assertRoom("the drawn-up sheet's lower button", poi.findViewById(WsUtilsViewIds.checkinchallenges_challenges_terms_button));
        assertTrue("the sheet's buttons have words", texts(poi.findViewById(WsUtilsViewIds.bottomsheet_container)).containsAll(List.of("Challenges", "Experiences")));
        // More opens the full challenge list as a new screen.
        poi.findViewById(WsUtilsViewIds.checkinchallenges_challenges_more_button).performClick();

        WSFragmentActivity list = next(poi, WSFragmentActivity.class);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Funkhaus-Tour"), 20000);
        assertTrue("the seed's challenge is listed: " + texts(list.getWindow().getDecorView()),
                texts(list.getWindow().getDecorView()).contains("Funkhaus-Tour"));
        assertTrue("the list's buttons have words", texts(list.getWindow().getDecorView()).containsAll(List.of("Learn more", "Terms of participation", "Show map")));
        ((RecyclerView) list.findViewById(WsUtilsViewIds.checkinchallenges_challenges_recyclerview)).getChildAt(0).performClick();

        WSFragmentActivity detail = next(list, WSFragmentActivity.class);
        waitFor(() -> false, 300);
        assertTrue("its stations are listed", texts(detail.getWindow().getDecorView()).contains("Station Festplatz"));
        assertTrue("the detail's and the stations' buttons have words", texts(detail.getWindow().getDecorView()).containsAll(List.of("Show map", "Learn more", "Check in")));
        // A second instance is built from the detail's intent and recreated as on a configuration
        // change; the test then carries on with the first detail.
        WSFragmentActivity turned = Robolectric.buildActivity(WSFragmentActivity.class, detail.getIntent()).setup().recreate().get();   // the device is turned
        waitFor(() -> false, 300);
        assertTrue("the turned detail still lists its stations", texts(turned.getWindow().getDecorView()).contains("Station Festplatz"));
        // The stations are taken from the first detail, because the map screen below is looked up
        // as started from it.
        RecyclerView stations = detail.findViewById(WsUtilsViewIds.checkinchallenges_challenges_detail_recyclerview);
        stations.getChildAt(0).findViewById(WsUtilsViewIds.checkinchallege_checkin_item_button).performClick();

        WSFragmentActivity map = next(detail, WSFragmentActivity.class);
        waitFor(() -> false, 300);
        // Captured before any tap; it stays empty until the backend records a check-in.
        List<JsonObject> checkins = stored("checkins");
        assertEquals("the sheet's check-in button", "Check in", ((TextView) map.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_checkinButton)).getText().toString());

        FusedLocationHost.gps(48.2082, 16.3738);   // the city centre, 2 km from Station Funkhaus
        map.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_checkinButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        assertTrue("out of range is refused on the device", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("You are not close enough to check in."));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> false, 1000);
        // A second of waiting gives any request time to arrive, so an empty list shows that none
        // was sent.
        assertTrue("nothing was posted", checkins.isEmpty());

        FusedLocationHost.gps(48.1940, 16.3710);   // 60 m from the station, its radius is 200 m
        map.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_checkinButton).performClick();
        waitFor(() -> !checkins.isEmpty(), 20000);
        assertEquals("the backend recorded the check-in at the station", "202", checkins.get(0).get("id").getAsString());
        // The dialog current when the check-in arrives is not yet the message; waiting for a newer
        // one yields the text naming the station and the count 1 of 2.
        Dialog done = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != done, 5000);
        assertTrue("the user is told: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Checked in at Station Funkhaus (1/2)"));

        ConnectivityManager network = (ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be put back when the test goes online again.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);   // offline: the check-in is kept for later
        map.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_checkinButton).performClick();
        waitFor(() -> false, 500);
        // Cleared so that only a check-in sent by a replay of the queue can fill the list again.
        checkins.clear();
        // A copy of the stored challenges, so they can be put back after the failed replay.
        Map<String, JsonObject> challenges = stored("challenges"), all = new LinkedHashMap<>(challenges);
        challenges.clear();   // back online, the backend fails the first replay
        shadowOf(network).setActiveNetworkInfo(online);
        // The first replay runs while the backend has no challenges and so fails; the second,
        // after they are restored, must still send the queued check-in.
        OfflineQueue.processQueue(map);
        waitFor(() -> false, 2000);
        challenges.putAll(all);
        OfflineQueue.processQueue(map);
        waitFor(() -> !checkins.isEmpty(), 10000);
        assertFalse("the check-in whose replay failed is sent with the next replay", checkins.isEmpty());
    }

    /** The map's own content is gone from the backend: the challenge's stations still show as markers. */
    @Test
    public void showsTheStationsWithoutTheMapContent() throws Exception {
        // Before the map starts, the challenge's maincontent is set to 201 and content 35230 is
        // removed from the backend, so the map loads without that content.
        Map<String, JsonObject> contents = stored("contents"), challenges = stored("challenges");
        challenges.get("31754").addProperty("maincontent", "201");
        contents.remove("35230");
        WSFragmentActivity poi = drawer(shell(false), "Schnitzeljagd");
        // The map object sits in a field declared by WSMapBoxMapFragment; getDeclaredField and
        // setAccessible let the test read it whatever its access modifier.
        Field field = WSMapBoxMapFragment.class.getDeclaredField("mapboxMap");
        field.setAccessible(true);
        waitFor(() -> false, 300);
        // Field.get needs an instance of the declaring class, so the PoiDiscoverFragment found on
        // the screen must be a WSMapBoxMapFragment.
        MapboxMap map = (MapboxMap) field.get(find(poi, PoiDiscoverFragment.class));
        waitFor(() -> map.getStyle().getSource("GEOJSON_SOURCE_ID_1") != null, 10000);
        GeoJsonSource markers = (GeoJsonSource) map.getStyle().getSource("GEOJSON_SOURCE_ID_1");
        // Two features in the marker source, one for each of the challenge's stations.
        assertTrue("the two stations are the markers", markers != null && markers.getFeatureCollection().features().size() == 2);
    }
}
