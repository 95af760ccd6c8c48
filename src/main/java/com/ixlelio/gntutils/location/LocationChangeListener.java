/*
 * Receives the single location update that LocationTracker.getLocation requests, logs it and
 * stores it in the tracker's public location field; provider and status events are only logged.
 */
package com.ixlelio.gntutils.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ixlelio.gntutils.Logger;

public final class LocationChangeListener implements LocationListener {

	final LocationTracker tracker;

	public LocationChangeListener(LocationTracker tracker) {
		super();
		this.tracker = tracker;
	}

	@Override
	public void onLocationChanged(Location location) {
		Logger.debug("Location Changes", location.toString());
		// Writing the field directly lets the tracker's getters pick up this fix on their next
		// call, with no separate notification.
		tracker.location = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
		Logger.debug("Provider Disabled", provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		Logger.debug("Provider Enabled", provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Logger.debug("Status Changed", String.valueOf(status));
	}
}
