/*
 * Entry point for location fixes delivered on the handler's local broadcast action, and for the
 * location-service-started signal that forgets the entered fence.
 */
package com.ixlelio.wsutils.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

public final class GeofenceReceiver extends BroadcastReceiver {
    final GeofenceHandler geofenceHandler;

    public GeofenceReceiver(GeofenceHandler geofenceHandler) {
        this.geofenceHandler = geofenceHandler;
    }

    public void onReceive(Context context, Intent intent) {
        try {
            // Intents carrying an enter or leave key come from GeofenceContentCallback, which also
            // attaches the fix; skipping them keeps that broadcast from starting another check.
            if (intent.hasExtra("at.schladming-dachstein.app.location") && !intent.hasExtra(GeofenceHandler.EXTRA_GEOFENCE_ENTERED) && !intent.hasExtra(GeofenceHandler.EXTRA_GEOFENCE_LEFT)) {
                Location location = (Location) intent.getExtras().getParcelable("at.schladming-dachstein.app.location");
                if (location != null) {
                    GeofenceHandler.checkGeofencesFor(this.geofenceHandler, location);
                }
            }
            // Once the entered fence is forgotten, the next fix inside any fence counts as new and
            // starts an enter event again.
            if (intent.hasExtra("at.schladming-dachstein.app.locationservicestarted") && intent.getExtras().getBoolean("at.schladming-dachstein.app.locationservicestarted")) {
                GeofenceHandler.enteredGeoFence = null;
            }
        } catch (Exception e) {
        }
    }
}
