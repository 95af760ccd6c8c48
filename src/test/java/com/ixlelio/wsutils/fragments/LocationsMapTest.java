package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.MarkerOptions;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 40: the locations map entry shows the backend's locations as markers on the Google map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleMapHost.class)
public class LocationsMapTest extends AppRun {

    @Test
    public void showsTheLocationsAsMarkers() throws Exception {
        WorldShaking shell = shell(false);
        drawer(shell, "Ortekarte");
        waitFor(() -> markers().size() >= 2, 20000);
        assertEquals("a marker per location", List.of("Funkhaus", "Festplatz"), markers());
    }

    private static List<String> markers() {
        List<String> out = new ArrayList<>();
        for (Object[] c : new ArrayList<>(GoogleMapHost.calls))
            if (c[0].equals("addMarker")) out.add(((MarkerOptions) ((Object[]) c[1])[0]).getTitle());
        return out;
    }
}
