/*
 * Drives location acquisition through a GoogleApiClient and the fused provider, and keeps the
 * latest coordinates in the static LAT and LONG fields. Each argument-taking constructor stores
 * its settings and calls requestLocation. When permission is held, that builds the
 * FusedLocationListener and connects the client with both connection listeners registered. Once
 * connected, those listeners call back through the static accessors to start periodic updates and
 * read the last fix, which is saved to SharedPreferences. getLastLocation is a separate static
 * path through FusedLocationProviderClient.
 */
package com.ixlelio.gntutils.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.ixlelio.gntutils.LocationKeys;

import permissions.PermissionHelper;

import java.util.ArrayList;
import androidx.core.content.ContextCompat;

public final class LocationHelper {

    private static final String TAG = "com.ixlelio.gntutils.location.k";
	/**
	 * Shared across instances and overwritten by FusedLocationListener on each update. They start
	 * at 0.0 and are reloaded from SharedPreferences when no last fix exists.
	 */
	public static double LAT;
    public static double LONG;
    public static final int GOOGLE_API_REQUEST_RESOLVE_ERROR = 1001;
    public static boolean RESOLVING_ERROR=false;
    public ArrayList<LocationCallback2> locationListeners;
    private Activity mActivity;
    private GoogleApiClient mClient;
    /**
     * Intervals are in milliseconds: by default updates are asked every 10 s and accepted no
     * faster than every 5 s.
     */
    private int mPriority = LocationRequest.PRIORITY_HIGH_ACCURACY;
    private int mFastestInterval = 5000;
    private int mInterval = 10000;
    private LocationCallback2 mCallback;
    /**
     * Created on the first getLastLocation call from that call's Activity, then reused by later
     * calls whatever Activity they pass.
     */
    private static FusedLocationProviderClient fusedLocationClient;

    private FusedLocationListener mLocationListener;
    public static Location lastKnownLocation;

    /**
     * Field initializers run before any constructor body, so these listeners exist by the time
     * requestLocation registers them.
     */
    private GoogleApiClient.ConnectionCallbacks mConnectionCallback = new ConnectionCallbacksListener(this);

    private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new ConnectionFailedHandler(this);

    public LocationHelper(Activity activity, GoogleApiClient client) {
        mActivity = activity;
        mClient = client;
        requestLocation();
    }

    public LocationHelper(Activity activity, GoogleApiClient client, int priority) {
        mActivity = activity;
        mClient = client;
        mPriority = priority;
        requestLocation();
    }

    public LocationHelper(Activity activity, GoogleApiClient client, int priority, int interval, int fastest) {
        mActivity = activity;
        mClient = client;
        mPriority = priority;
        mInterval = interval;
        mFastestInterval = fastest;
        requestLocation();
    }

    public LocationHelper(Activity activity, GoogleApiClient client, int priority, LocationCallback2 callback) {
        mActivity = activity;
        mClient = client;
        mPriority = priority;
        mCallback = callback;
        requestLocation();
    }

    public LocationHelper(Activity activity, GoogleApiClient client, LocationCallback2 callback) {
        mActivity = activity;
        mClient = client;
        mCallback = callback;
        requestLocation();
    }

    /**
     * Leaves the client and Activity null and starts nothing; isConnected then reports false.
     */
    public LocationHelper() {

    }

    /**
     * Reads the provider's cached last location asynchronously. With neither fine nor coarse
     * permission, or a null Activity, the callback hears of failure at once. Otherwise the Task
     * listeners, tied to the Activity's lifecycle, report the result.
     */
    public static void getLastLocation(Activity activity, LocationCallback2 callback){
        if (fusedLocationClient == null) fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        if (activity != null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (callback != null) callback.onLocatedFailure();
                return;
            }
            Task<Location> task = fusedLocationClient.getLastLocation();
            task.addOnSuccessListener(activity, new LocatedSuccessListener(callback));
            task.addOnFailureListener(activity, new LocatedFailureListener(callback));
        } else {
            if (callback != null) callback.onLocatedFailure();
        }
    }

    /**
     * @param latitude  latitude of center coordinate in decimal format
     * @param longitude longitude of center coordinate in decimal format
     * @return double : distance between points, in km.
     */
    public static double distance(double latitude,
                                  double longitude,
                                  double latitudetarget,
                                  double longitudetarget) {

        // Haversine formula on radian inputs. Example: (0, 0) to (0, 1) gives dlat = 0, dlon ≈
        // 0.017453, ah ≈ 7.615e-5 and c ≈ 0.017453, so about 111.19 km.
        double dlat = Math.toRadians(latitudetarget - latitude);
        double dlon = Math.toRadians(longitudetarget - longitude);

        double lati1 = Math.toRadians(latitude);
        double lati2 = Math.toRadians(latitudetarget);

        long R = 6371; // Radius of the Eart in km

        double sqlati = haversin(dlat);
        double cosi = (Math.cos(lati1) * Math.cos(lati2));
        double sqlongi = (haversin(dlon));

        double ah = sqlati + (cosi * sqlongi);
        // atan2(sqrt(ah), sqrt(1 - ah)) is half the central angle; doubling it gives c in radians.
        double c = 2 * Math.atan2(Math.sqrt(ah), Math.sqrt(1 - ah));
        return (R * c);
    }

    /**
     * @param theta must be in radians.
     * @return haversin of theta in radians.
     */
    public static double haversin(double theta) {
        // Equals (1 - cos theta) / 2; theta = π gives 1.
        return Math.pow(Math.sin(theta / 2), 2);
    }

    /**
     * Returns the stored fastest interval. A change made through the setter affects only update
     * requests made after it.
     */
    public int setFastestInterval() {
        return mFastestInterval;
    }

    public void setFastestInterval(int mFastestInterval) {
        this.mFastestInterval = mFastestInterval;
    }

    // Accessors used by the connection listeners
    public static Activity getActivity(LocationHelper helper) {
        return helper.mActivity;
    }

    public static GoogleApiClient getClient(LocationHelper helper) {
        return helper.mClient;
    }

    public static void fetchLocation(LocationHelper helper, Context context) {
        helper.getLocation(context);
    }

    public static void startUpdates(LocationHelper helper) {
        helper.startLocationUpdates();
    }

    public static void stopUpdates(LocationHelper helper) {
        helper.stopLocationUpdates();
    }

    public int setInterval() {
        return mInterval;
    }

    public void setInterval(int mInterval) {
        this.mInterval = mInterval;
    }

    public int setPriority() {
        return mPriority;
    }

    public void setPriority(int mPriority) {
        this.mPriority = mPriority;
    }

    /**
     * Builds the update listener with the current callback before connecting; startLocationUpdates
     * does nothing while mLocationListener is null. A null client leaves only the listener built.
     */
    private void initClient() {
        mLocationListener = new FusedLocationListener(mActivity, mCallback);
        if (mClient != null) {
            mClient.connect();
            mClient.registerConnectionCallbacks(mConnectionCallback);
            mClient.registerConnectionFailedListener(mConnectionFailedListener);
        }
    }

    public boolean isConnected(){
        if(mClient == null) return false;
        return mClient.isConnected();
    }

    /**
     * Unlike initClient, this does not create the update listener, so updates start on connection
     * only if initClient ran earlier.
     */
    public void connectClient() {
        mClient.connect();
        mClient.registerConnectionCallbacks(mConnectionCallback);
        mClient.registerConnectionFailedListener(mConnectionFailedListener);
    }

    public void disconnectClient() {
        // Updates are removed first because stopLocationUpdates acts only while the client is
        // still connected.
        stopLocationUpdates();
        mClient.unregisterConnectionCallbacks(mConnectionCallback);
        mClient.unregisterConnectionFailedListener(mConnectionFailedListener);
        mClient.disconnect();
    }

    private void requestLocation() {
        // When PermissionHelper reports code 3 as not granted, it requests it and returns without
        // initClient, so this constructor path sets up neither the listener nor the connection.
        if (!PermissionHelper.isPermissionGranted(mActivity, 3)) {
            PermissionHelper.requestPermission(mActivity, null, 3);
        } else {
            initClient();
        }
    }

    private void startLocationUpdates() {
        try {
            // Each request builds a fresh LocationRequest from the current interval, fastest
            // interval and priority; a SecurityException is printed and swallowed.
            if (mClient != null && mClient.isConnected()) {
                if (mLocationListener != null) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mClient, getLocationRequest(mInterval, mFastestInterval, mPriority), mLocationListener);
                }
            }
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }

    private void stopLocationUpdates() {
        if (mClient != null && mClient.isConnected()) {
            if (mLocationListener != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mClient, mLocationListener);
            }
        }

    }

    /**
     * Reads the client's last fix synchronously. A fix updates LAT and LONG, saves them and goes
     * to the callback. With no fix, the saved values are loaded back and the callback is not
     * called.
     */
    private void getLocation(Context context){
    	try {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mClient);
            if (location != null) {
            	LAT = location.getLatitude();
                LONG = location.getLongitude();
                writeLatLong(context);
                if (mCallback != null) mCallback.onLocated(location);
            } else {
            	readLatLong(context);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private static LocationRequest getLocationRequest(int interval, int fastestInterval, int priority) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(interval);
        locationRequest.setFastestInterval(fastestInterval);
        locationRequest.setPriority(priority);
        return locationRequest;
    }

    private static void readLatLong(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The stored long is the double's bit pattern; with nothing saved, the default is the bits
        // of 0.0, so the coordinate becomes 0.0.
        LAT = Double.longBitsToDouble(prefs.getLong(LocationKeys.KEY_LAT,Double.doubleToLongBits(0)));
        LONG = Double.longBitsToDouble(prefs.getLong(LocationKeys.KEY_LONG,Double.doubleToLongBits(0)));
    }

    public static void writeLatLong(Context context){
    	SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    	// Doubles are stored as raw long bits because SharedPreferences has no double type; each
    	// edit is applied asynchronously.
    	prefs.edit().putLong(LocationKeys.KEY_LAT,Double.doubleToRawLongBits(LAT)).apply();
    	prefs.edit().putLong(LocationKeys.KEY_LONG,Double.doubleToRawLongBits(LONG)).apply();
    }

}
