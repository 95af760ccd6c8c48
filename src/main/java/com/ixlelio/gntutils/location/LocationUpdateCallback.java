/*
 * Passes only the last location of each fused-provider result to
 * LocationService.forwardNewLocation, which stores and broadcasts it.
 */
package com.ixlelio.gntutils.location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

final public class LocationUpdateCallback extends LocationCallback {
    final LocationService service;

    public LocationUpdateCallback(LocationService service) {
        this.service = service;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        LocationService.forwardNewLocation(service, locationResult.getLastLocation());
    }
}
