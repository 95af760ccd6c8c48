/*
 * A Robolectric shadow that keeps its own connection state. connect posts one task to the main
 * looper; that task marks the client connected and calls every registered ConnectionCallbacks with
 * a null bundle, so onConnected arrives only after the main looper runs. The nested FusedApi
 * shadow reads the last GPS fix through FusedLocationHost.fix and delivers it once, also through
 * the main looper, while removing updates just reports success.
 */
package com.ixlelio.wsutils;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Google Play services is not on the test device: the GoogleApiClient that GoogleApiClient.Builder builds
 * connects without it (connect() reports onConnected on the main thread, as the client does once bound),
 * and LocationServices.FusedLocationApi (FusedApi) answers on that client from the system's GPS fix, which
 * the tests set through FusedLocationHost.gps.
 */
@Implements(className = "com.google.android.gms.common.api.internal.zabe")
public class LocationClientHost {
    /**
     * LinkedHashSet keeps registration order and ignores a callback added twice, so each callback
     * is called at most once per connect.
     */
    private final Set<GoogleApiClient.ConnectionCallbacks> callbacks = new LinkedHashSet<>();
    private boolean connecting, connected;

    @Implementation
    protected void connect() {
        // Calling connect again while connecting or connected posts nothing, so the callbacks are
        // not called twice.
        if (connecting || connected) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            connecting = false;
            connected = true;
            // The loop runs over a copy, so a callback may register or unregister callbacks inside
            // onConnected without a ConcurrentModificationException.
            for (GoogleApiClient.ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
        });
    }

    @Implementation
    protected void disconnect() {
        // The registered callbacks are kept, so a later connect calls them again.
        connecting = connected = false;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected boolean isConnecting() {
        return connecting;
    }

    @Implementation
    protected void registerConnectionCallbacks(GoogleApiClient.ConnectionCallbacks c) {
        callbacks.add(c);
    }

    @Implementation
    protected void unregisterConnectionCallbacks(GoogleApiClient.ConnectionCallbacks c) {
        callbacks.remove(c);
    }

    @Implements(className = "com.google.android.gms.internal.location.zzau")
    public static class FusedApi {
        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            return FusedLocationHost.fix();
        }

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            Location now = FusedLocationHost.fix();
            // With no GPS fix set, no update is ever delivered, yet the result still reports
            // success, and a fix set later never reaches this listener.
            if (now != null) new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(now));
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }
}
