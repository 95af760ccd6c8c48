/*
 * Receives the fused location updates that LocationHelper requests. Each fix overwrites the static
 * LocationHelper.LAT and LONG, so every reader of those fields sees the latest update, and the fix
 * is then passed to the optional callback. It also holds an address receiver for a
 * GNTFetchAddressIntentService request.
 */
package com.ixlelio.gntutils.location;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.LocationListener;

public final class FusedLocationListener implements LocationListener {

	private static final String TAG = "com.ixlelio.gntutils.location.l";

	private Activity			mActivity;
	private LocationCallback2 mCallback;
	private AddressResultReceiver mReceiver;

	public FusedLocationListener(Activity activity, LocationCallback2 callback) {
		mActivity = activity;
		mReceiver = new AddressResultReceiver(new Handler());
		mCallback = callback;
	}

	private void startFetchAddressIntentService(Location location) {
		Intent intent = new Intent(mActivity.getApplicationContext(), GNTFetchAddressIntentService.class);
		intent.putExtra("RECEIVER", mReceiver);
		// The location travels under GNT_LOCATION_DATA_EXTRA, the key that
		// GNTFetchAddressIntentService.getAddress reads back.
		intent.putExtra("GNT_LOCATION_DATA_EXTRA", location);
		mActivity.startService(intent);
	}

	public void onLocationChanged(Location location) {
		LocationHelper.LAT = location.getLatitude();
		LocationHelper.LONG = location.getLongitude();
		if (mCallback != null) {
			mCallback.onLocated(location);
		}
	}

}
