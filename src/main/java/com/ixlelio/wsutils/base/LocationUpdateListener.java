/*
 * Location callback for a BaseWSActivity. On a successful fix it calls LocationHelper.writeLatLong
 * with the activity's base context, after checking that the context is not null. It ignores
 * failures, and the Location argument is not used.
 */
package com.ixlelio.wsutils.base;

import android.location.Location;

import com.ixlelio.gntutils.location.LocationCallback2;
import com.ixlelio.gntutils.location.LocationHelper;

public final class LocationUpdateListener implements LocationCallback2 {

    final BaseWSActivity activity;

    public LocationUpdateListener(BaseWSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocated(Location location) {
        if (activity.getBaseContext() != null)
            LocationHelper.writeLatLong(activity.getBaseContext());
    }

    @Override
    public void onLocatedFailure() {

    }
}
