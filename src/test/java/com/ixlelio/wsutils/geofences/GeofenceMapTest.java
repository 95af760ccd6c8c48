package com.ixlelio.wsutils.geofences;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.helper.ObjectOpener;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 44: a pushed content of type "geofences" opens the geofence map, which shows its places from the backend as markers. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceMapTest extends AppRun {

    @Test
    public void showsTheGeofencePlaces() throws Exception {
        WorldShaking shell = shell(false);
        ObjectOpener.resolveContentById(shell, "800");   // the push's content id
        waitFor(() -> org.robolectric.Shadows.shadowOf(shell).peekNextStartedActivity() != null, 20000);
        WSFragmentActivity screen = next(shell, WSFragmentActivity.class);
        waitFor(() -> false, 1000);
        Fragment map = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof GeofenceMapDetailFragment) map = f;
        Field field = com.ixlelio.wsutils.fragments.maps.WSMapBoxMapFragment.class.getDeclaredField("mapboxMap");
        field.setAccessible(true);
        MapboxMap mapboxMap = (MapboxMap) field.get(map);
        GeoJsonSource source = (GeoJsonSource) mapboxMap.getStyle().getSource("GEOJSON_SOURCE_ID_1");
        java.util.Set<Double> places = new java.util.TreeSet<>();
        for (Feature f : source.getFeatureCollection().features())
            places.add(((com.mapbox.geojson.Point) f.geometry()).latitude());
        assertEquals("the geofence's places are the map's markers", new java.util.TreeSet<>(java.util.Set.of(48.1935, 48.2166)), places);
    }
}
