/*
 * Handles a successful last-location Task from LocationHelper.getLastLocation. A successful task
 * can still carry a null location, which is reported as a failure. A real fix is cached in the
 * static LocationHelper.lastKnownLocation before onLocated runs.
 */
package com.ixlelio.gntutils.location;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

public final class LocatedSuccessListener implements OnSuccessListener<Location> {

    final LocationCallback2 callback;

    public LocatedSuccessListener(LocationCallback2 callback) {
        this.callback = callback;
    }

    public void onSuccess(Location location) {
        if (location != null) {
            LocationHelper.lastKnownLocation = location;
            if (callback != null) callback.onLocated(location);
        } else {
            if (callback != null) callback.onLocatedFailure();
        }
    }

}
