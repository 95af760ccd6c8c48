package com.ixlelio.wsutils;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Google Play services is not on the test device: its fused location provider (the client that
 * LocationServices hands out) answers from the system's GPS fix, which the tests set through
 * Robolectric's ShadowLocationManager.
 */
@Implements(className = "com.google.android.gms.internal.location.zzbp")
public class FusedLocationHost {

    /** A GPS fix at the given place, 10 m accurate, taken now, as the device's location service reports it. */
    public static void gps(double lat, double lon) {
        // The shadow keeps this as the GPS provider's last known location, which fix() reads back.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    static Location fix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Null until gps() has been called.
        return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    @Implementation
    public Task<Location> getLastLocation() {
        // Completes at once, with a null result when no fix was set.
        return Tasks.forResult(fix());
    }

    @Implementation
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Location now = fix();
        // One result, posted on the caller's looper; with no fix the callback is never called and
        // the task still succeeds.
        if (now != null) new Handler(looper).post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(now))));
        return Tasks.forResult(null);
    }
}
