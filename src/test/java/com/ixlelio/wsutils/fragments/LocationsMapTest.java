/*
 * Checks the locations map under recording shadows for the Google map and the location client.
 * GoogleMapHost.calls collects each map call as a method name with its arguments, and the markers
 * and route helpers read the marker titles and polyline points from that list. The first test
 * waits for one marker per backend location; the second grants location permission and fixes a
 * device position, opens a location through a marker tap, then turns on navigation and taps
 * another marker to get the drawn route.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.FusedLocationHost;
import com.ixlelio.wsutils.LocationClientHost;
import com.ixlelio.wsutils.WSFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The locations map entry shows the backend's locations as markers on the Google map; a marker tap opens its location or, in navigation mode, draws the route there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = {GoogleMapHost.class, LocationClientHost.class, LocationClientHost.FusedApi.class})
public class LocationsMapTest extends AppRun {

    @Before
    public void clearMap() {
        // calls is static and shared by every test in the class, so it is emptied first; otherwise
        // markers and a route from an earlier test would count here.
        GoogleMapHost.calls.clear();
    }

    @Test
    public void showsTheLocationsAsMarkers() throws Exception {
        WorldShaking shell = shell(false);
        drawer(shell, "Ortekarte");
        waitFor(() -> markers().size() >= 2, 20000);
        assertEquals("a marker per location", List.of("Funkhaus", "Festplatz"), markers());
    }

    /** A marker tap opens its location; with the device's position known and navigation on, it draws the route there. */
    @Test
    public void markerOpensItsLocationOrTheRouteThere() throws Exception {
        // Both location permissions are granted before the map opens, which lets the device
        // position be read and the navigation button be shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FusedLocationHost.gps(48.2082, 16.3738);   // the city centre
        WSFragmentActivity map = drawer(shell(false), "Ortekarte");
        waitFor(() -> map.findViewById(R.id.navigation_button) != null && map.findViewById(R.id.navigation_button).getVisibility() == View.VISIBLE, 20000);
        View navigation = map.findViewById(R.id.navigation_button);
        assertEquals("the device's position shows the navigation button", View.VISIBLE, navigation.getVisibility());
        assertRoom("the list and map tabs", map.findViewById(R.id.sliding_tabs));

        GoogleMapHost.tap("Funkhaus");
        WSFragmentActivity location = next(map, WSFragmentActivity.class);
        waitFor(() -> texts(location.getWindow().getDecorView()).contains("Argentinierstraße 30a"), 20000);
        assertTrue(texts(location.getWindow().getDecorView()).toString(), texts(location.getWindow().getDecorView()).contains("Argentinierstraße 30a"));
        View city = location.findViewById(R.id.content_city);
        ((ScrollView) city.getParent().getParent()).scrollTo(0, city.getTop());
        assertRoom("the location's city, scrolled to", city);
        assertEquals("the phone button says what it does", "Call now", ((Button) location.findViewById(R.id.button_phone)).getText().toString());
        assertSame("the picture lies in its header, no empty band below Route", location.findViewById(R.id.image_layout), location.findViewById(R.id.image).getParent());
        View times = LayoutInflater.from(location).inflate(R.layout.view_openingtimes_item, null);   // the seed's locations have no opening times
        assertEquals("the opening times stripe names the days", "Mon Sun", ((TextView) times.findViewById(R.id.times_monday)).getText() + " " + ((TextView) times.findViewById(R.id.times_sunday)).getText());

        navigation.performClick();
        // With navigation switched on, the same kind of marker tap draws a route rather than
        // opening the location screen.
        GoogleMapHost.tap("Festplatz");
        waitFor(() -> route() != null, 20000);
        // The route's first point is the device position set by gps() above and its last is the
        // tapped Festplatz marker.
        assertEquals("the route runs from the device to the marker", List.of(new LatLng(48.2082, 16.3738), new LatLng(48.2166, 16.3958)), route());
    }

    // Collects the titles of every recorded addMarker call in call order; c[0] holds the method
    // name and c[1] the argument array, whose first entry is the MarkerOptions.
    private static List<String> markers() {
        List<String> out = new ArrayList<>();
        // Iterates over a copy, so calls recorded while the loop runs cannot disturb it.
        for (Object[] c : new ArrayList<>(GoogleMapHost.calls))
            if (c[0].equals("addMarker")) out.add(((MarkerOptions) ((Object[]) c[1])[0]).getTitle());
        return out;
    }

    // Returns the points of the first recorded addPolyline call, or null while no route has been
    // drawn, which is what the wait above tests.
    private static List<LatLng> route() {
        for (Object[] c : new ArrayList<>(GoogleMapHost.calls))
            if (c[0].equals("addPolyline")) return ((PolylineOptions) ((Object[]) c[1])[0]).getPoints();
        return null;
    }
}
