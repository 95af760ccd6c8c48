/*
 * Receives the fence list requested by loadGeoFences, adds each fence through addGeoFenceFor,
 * which drops duplicate ids, and then re-checks the last fix against the new list. On error it
 * only logs, leaving the list as cleared.
 */
package com.ixlelio.wsutils.location;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.WSGeofences;

public final class GeofenceLoadCallback implements VolleyCallback<WSGeofences> {
    final GeofenceHandler geofenceHandler;

    public GeofenceLoadCallback(GeofenceHandler geofenceHandler) {
        this.geofenceHandler = geofenceHandler;
    }

    public void onSuccess(WSGeofences geofences) {
        for (int i = 0; i < geofences.getGeofences().size(); i++) {
            GeofenceHandler.addGeoFenceFor(this.geofenceHandler, geofences.getGeofences().get(i));
        }
        GeofenceHandler.onGeoFencesUpdated();
    }

    public void onError(VolleyError error) {
        error.printStackTrace();
        Logger.debug("Geofences error loading");
    }
}
