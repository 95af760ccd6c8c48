/*
 * Opens the geofence map the way a push does, by resolving content 800 on a logged-out shell and
 * starting the activity that asks for, then reads the map fragment's private MapboxMap to compare
 * the marker latitudes and to tap markers. tap turns a place into a screen point, checks it lies
 * on the map, clicks there and advances the main looper so the delayed sheet change runs. The
 * second test fakes a position through FusedLocationHost, starts LocationService by hand from the
 * intent the shell asked for, and counts notifications on GeofenceHandler's channel through
 * alerts(). Moving to a second place must add a second alert and leave the first one's content id
 * as it was.
 */
package com.ixlelio.wsutils.geofences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.gntutils.location.LocationService;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.FusedLocationHost;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.helper.ObjectOpener;
import com.ixlelio.wsutils.location.GeofenceHandler;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A pushed content of type "geofences" opens the geofence map, which shows its places from the backend as markers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FusedLocationHost.class)
public class GeofenceMapTest extends AppRun {

    /** A tap on a marker shows its place in the sheet; coming back to the map hides the sheet. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void showsTheGeofencePlaces() throws Exception {
        WorldShaking shell = shell(false);
        ObjectOpener.resolveContentById(shell, "800");   // the push's content id
        // peek does not consume the started intent, so the next line's getNextStartedActivity
        // still gets it.
        waitFor(() -> org.robolectric.Shadows.shadowOf(shell).peekNextStartedActivity() != null, 20000);
        // setup takes the activity through creation up to resumed and visible, so the map fragment
        // is attached when it is searched for below.
        ActivityController<WSFragmentActivity> run = Robolectric.buildActivity(WSFragmentActivity.class, shadowOf(shell).getNextStartedActivity()).setup();
        WSFragmentActivity screen = run.get();
        // The condition is never true, so this call only pauses while the map and its style load.
        waitFor(() -> false, 1000);
        Fragment map = null;
        // Picks the map fragment among the attached fragments by its type.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof GeofenceMapDetailFragment) map = f;
        // The field is looked up on WSMapBoxMapFragment, the class that declares it, and read from
        // the found fragment.
        Field field = com.ixlelio.wsutils.fragments.maps.WSMapBoxMapFragment.class.getDeclaredField("mapboxMap");
        field.setAccessible(true);
        MapboxMap mapboxMap = (MapboxMap) field.get(map);
        GeoJsonSource source = (GeoJsonSource) mapboxMap.getStyle().getSource("GEOJSON_SOURCE_ID_1");
        // A TreeSet sorts its entries and drops duplicates, so the comparison below ignores
        // feature order, and two features at one latitude count once.
        java.util.Set<Double> places = new java.util.TreeSet<>();
        for (Feature f : source.getFeatureCollection().features())
            places.add(((com.mapbox.geojson.Point) f.geometry()).latitude());
        assertEquals("the geofence's places are the map's markers", new java.util.TreeSet<>(java.util.Set.of(48.1935, 48.2166)), places);
        assertEquals("the place sheet's link button", "Learn more", ((TextView) screen.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_moreButton)).getText().toString());

        View sheetView = screen.findViewById(WsUtilsViewIds.bottomsheet_container);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(sheetView);
        TextView title = screen.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_title);
        // A sheet that is not shown lies at or below its parent's bottom edge, so its top is at
        // least the parent's height.
        assertTrue("the map opens with no sheet", sheetView.getTop() >= ((View) sheetView.getParent()).getHeight());
        tap(mapboxMap, new LatLng(48.2166, 16.3958));   // the Festplatz marker
        // tap has already idled past the sheet's delay, so the state can be checked at once.
        assertEquals("the tapped place's sheet shows", BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals("Festplatz", title.getText().toString());
        tap(mapboxMap, new LatLng(48.1935, 16.3705));   // the Funkhaus marker
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals("Funkhaus", title.getText().toString());
        screen.findViewById(WsUtilsViewIds.checkinchallenge_map_contentdetail_moreButton).performClick();
        // The link reaches the started activity as its "url" extra.
        assertEquals("Learn more opens the place's link", "https://media.example/files/page.html", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        run.pause().resume();   // back from the web view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the pause and resume the sheet must be hidden, not just collapsed.
        assertEquals("coming back shows the plain map", BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
    }

    /** A user's tap on the map where the place's marker is drawn; the sheet opens 150 ms later. */
    private static void tap(MapboxMap map, LatLng at) {
        // The map's projection turns the place's latitude and longitude into screen pixels.
        PointF p = map.getProjection().toScreenLocation(at);
        // A point outside the map's bounds would not be a tap a user could make, so the test fails
        // there instead of clicking off screen.
        assertTrue("the marker is on the map: " + p, p.x >= 0 && p.x < map.getWidth() && p.y >= 0 && p.y < map.getHeight());
        map.performClick(at);
        // One second of idling covers the 150 ms delay before the sheet opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Entering one fence and then another, each alert opens its own fence's content. */
    @Test
    public void eachGeofenceAlertOpensItsContent() throws Exception {
        Field handler = GeofenceHandler.class.getDeclaredField("sharedInstance");   // a fresh start: no handler of an earlier test's app
        handler.setAccessible(true);
        // The field is static, so it is set on a null target.
        handler.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the shell starts, since it is only then
        // that tracking begins.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(LocationService.PREFERENCE_AUTOSTART_ALLOWED, true).apply();   // tracking allowed on an earlier run
        FusedLocationHost.gps(48.1935, 16.3705);   // at the Funkhaus
        shell(false);
        waitFor(() -> false, 1000);   // the fences load
        // Each call takes the next recorded service start, so other services started before
        // LocationService are skipped.
        Intent start;   // the service that the start asked for, started the way Android would
        while (!(start = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(LocationService.class.getName())) ;
        // startCommand(0, 1) passes no flags and start id 1, as a first start.
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        waitFor(() -> alerts().size() == 1, 20000);
        // The first alert's tap intent carries content id 171.
        assertEquals("171", shadowOf(alerts().get(0).contentIntent).getSavedIntent().getStringExtra("content_id"));

        FusedLocationHost.gps(48.2166, 16.3958);   // then at the Festplatz
        waitFor(() -> alerts().size() == 2, 20000);
        Notification second = alerts().get(1);
        assertEquals("Festplatz", shadowOf(second).getContentTitle().toString());
        assertEquals("401", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("content_id"));
        assertEquals("the older alert keeps its own content", "171", shadowOf(alerts().get(0).contentIntent).getSavedIntent().getStringExtra("content_id"));
        // The alert's saved intent starts a fresh shell, as tapping the notification would.
        WorldShaking opened = Robolectric.buildActivity(WorldShaking.class, shadowOf(second.contentIntent).getSavedIntent()).setup().get();
        waitFor(() -> shadowOf(opened).peekNextStartedActivity() != null, 20000);
        WSFragmentActivity content = next(opened, WSFragmentActivity.class);
        // The wait covers the shell loading the content and showing it in the started screen.
        waitFor(() -> texts(content.getWindow().getDecorView()).contains("Bühne verlegt"), 20000);
        assertTrue(texts(content.getWindow().getDecorView()).toString(), texts(content.getWindow().getDecorView()).contains("Bühne verlegt"));
    }

    /**
     * Collects the posted notifications whose channel is GeofenceHandler's, in the order the
     * shadow returns them; the tests treat index 0 as the first fence's alert and index 1 as the
     * second's.
     */
    private static List<Notification> alerts() {
        List<Notification> out = new ArrayList<>();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) if (GeofenceHandler.CHANNEL_ID.equals(n.getChannelId())) out.add(n);
        return out;
    }
}
