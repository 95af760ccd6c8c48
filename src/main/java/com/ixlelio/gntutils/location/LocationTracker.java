/*
 * Obtains device location directly from LocationManager, apart from the Google client path. The
 * constructor calls getLocation, which clears any earlier registration and fetches the system
 * LocationManager. If GPS or network is enabled, it asks for one best-criteria update and, for
 * GPS, for periodic updates plus an immediate read of the cached fix. Fixes land in the public
 * location field, which the coordinate getters read. stopUsingGPS removes the periodic updates.
 */
package com.ixlelio.gntutils.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;

public final class LocationTracker extends Service implements LocationListener {

	private final Context					mContext;

	boolean									isGPSEnabled			= false;

	boolean									isNetworkEnabled		= false;

	/**
	 * Set true once getLocation finds either provider enabled; nothing here sets it back to false.
	 */
	boolean									canGetLocation			= false;

	public Location							location;
	double									latitude;
	double									longitude;
	/**
	 * LocationManager takes metres and milliseconds: at least 10 m and 10 000 ms between GPS
	 * updates.
	 */
	private static final long				MIN_DISTANCE_CHANGE_FOR_UPDATES	= 10;
	private static final long				MIN_TIME_BW_UPDATES				= 1000 * 10;

	protected LocationManager				locationManager;

	final LocationListener locationListener = new LocationChangeListener(this);

	public LocationTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	// Gives the dialog listeners access to the context
	public static Context getContext(LocationTracker tracker) {
		return tracker.mContext;
	}

	/**
	 * Scans enabled providers and keeps the fix with the smallest accuracy radius; fixes of 20 m
	 * and 5 m yield the 5 m one. Null when no provider has a cached fix.
	 */
	private Location getBestLastKnownLocation() {
	    Location bestResult = null;
	    float bestAccuracy = Float.MAX_VALUE;
	    
	    for (String provider : locationManager.getProviders(true)) {
	        Location result = locationManager.getLastKnownLocation(provider);
	        if (result != null) {
	            if (bestResult == null || result.getAccuracy() < bestAccuracy) {
	                bestResult = result;
	                bestAccuracy = result.getAccuracy();
	            }
	        }
	    }
	    
	    return bestResult;
    }


	public boolean canGetLocation() {
		return this.canGetLocation;
	}

	public float getAccurecy() {
		// Returns 0.0 (no accuracy) while no fix has been stored yet.
		return location != null ? location.getAccuracy() : 0.0f;
	}

	/**
	 * Prefers the GPS provider's cached fix and falls back to the most accurate enabled provider;
	 * when locationManager is null, the current field is returned unchanged.
	 */
	public Location getLastKnownLocation() {
		if (locationManager != null) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
			    location = getBestLastKnownLocation();
			}
			if(location !=null){
				Logger.debug(String.valueOf(location.getAccuracy()));
				Logger.debug(String.valueOf(location.getTime()));
			}

			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}

		return location;
	}

	/**
	 * Function to get latitude
	 * */
	public double getLatitude() {
		if (location != null) {
			latitude = location.getLatitude();
		}

		// return latitude
		return latitude;
	}

	public Location getLocation() {

		try {
			// Removing the earlier periodic registration and nulling the manager keeps repeated
			// calls from stacking registrations; the manager is fetched again below.
			stopUsingGPS();

			if (locationManager == null) {
				locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
			}

			// getting GPS status
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With both providers off, nothing is requested and the previously stored location is
			// returned.
			if (!isGPSEnabled && !isNetworkEnabled) {
				// no network provider is enabled
			}
			else {
				this.canGetLocation = true;

				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setPowerRequirement(Criteria.POWER_HIGH);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setSpeedRequired(false);
				criteria.setCostAllowed(true);

				// A null looper delivers the callback on the calling thread's looper; the result
				// goes to LocationChangeListener.
				locationManager.requestSingleUpdate(criteria, locationListener, null);

				if (isGPSEnabled) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

					// Fills location immediately from the cache; with only the network provider
					// enabled, this step is skipped.
					getLastKnownLocation();
				}

			}

		}
		catch (Exception e) {
			// Any exception, such as a SecurityException for missing permission, is logged and the
			// current location is returned.
			Logger.error("GNTGPSLocation", e);

		}

		return location;
	}

	/**
	 * Function to get longitude
	 * */
	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}

		// return longitude
		return longitude;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location.getAccuracy() != 0.0f) {
		    float accuracy = location.getAccuracy();
		    int comparison = Float.compare(accuracy, -1.0f);
		}
		this.location = location;
		// The toast is shown only when the tracker was built with an Activity context.
		if (mContext instanceof Activity) {
			ToastUtils.showToast((Activity) mContext, "onLocationChanged: " + location.toString(), Toast.LENGTH_LONG, Boolean.TRUE);
		}

		double acc = location.getAccuracy();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Function to show settings alert dialog On pressing Settings button will
	 * lauch Settings Options
	 * */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

		// Setting Dialog Title
		alertDialog.setTitle("GPS settings");

		// Setting Dialog Message
		alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings", new SettingsClickListener(this));

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel", new CancelClickListener(this));

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Stop using GPS listener Calling this function will stop using GPS in your
	 * app
	 * */
	public void stopUsingGPS() {
		if (locationManager != null) {
			// Removes only the periodic GPS registration on this object; the single update sent to
			// LocationChangeListener is not cancelled here.
			locationManager.removeUpdates(LocationTracker.this);
			locationManager = null;
		}
	}
}
