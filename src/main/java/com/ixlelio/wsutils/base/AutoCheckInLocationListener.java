/*
 * Handles a location fix for automatic check-in. A non-null fix becomes the shared session
 * location. If the last check-in time kept in default preferences is more than two minutes old,
 * the current time is saved and the coordinates are sent to the server with a
 * NetworkResponseListener. Otherwise, or when locating fails, the auto-check-in running flag on
 * the shared WSWorldShaking is cleared.
 */
package com.ixlelio.wsutils.base;

import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.ixlelio.gntutils.location.LocationCallback2;
import com.ixlelio.wsutils.WSAPI2;

import java.util.Date;

import androidx.collection.ArrayMap;

public final class AutoCheckInLocationListener implements LocationCallback2 {
    final WSWorldShaking worldShaking;

    public AutoCheckInLocationListener(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onLocated(Location location) {
        // A null fix is ignored completely, and the running flag is left as it is.
        if (location != null) {
            WSWorldShaking.sessionLocation = location;
            final SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(worldShaking.mActivity);
            // A missing timestamp reads as 0, the epoch, so the first fix after install always
            // passes the limit check.
            Date lastCheckinTime = new Date(defaultSP.getLong("autocheckin_lasttime", 0L));
            // check in at most once every two minutes
            Date timeLimit = new Date(new Date().getTime() - 120000L);

            if (lastCheckinTime.before(timeLimit)) {
                // The new time is saved before the request is sent. A second fix within two
                // minutes is throttled even if this request is still running or later fails.
                defaultSP.edit().putLong("autocheckin_lasttime", new Date().getTime()).apply();

                WSAPI2.putUserLocation(worldShaking.mActivity, location.getLatitude(), location.getLongitude(),
                        new ArrayMap<>(), new NetworkResponseListener(this));

            } else {
                WSWorldShaking.setAutoCheckinRunning(worldShaking, false);
            }
        }
    }

    @Override
    public void onLocatedFailure() {
        WSWorldShaking.setAutoCheckinRunning(worldShaking, false);
    }
}
