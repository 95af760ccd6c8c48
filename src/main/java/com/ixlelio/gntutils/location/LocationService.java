/*
 * Tracks location from an Android service that enters the foreground with a notification on
 * creation and whenever its last client unbinds, and leaves it while a client is bound. The static
 * startLocationService sends ACTION_START_LOCATION_FOREGROUND_SERVICE, and onStartCommand
 * dispatches it to startForegroundService, which registers LocationUpdateCallback with the fused
 * location client and ProviderStatusListener with the GPS provider; stopForegroundService removes
 * both. Fused updates, and non-null results of the last-location lookup, are stored in mLocation
 * and sent as local broadcasts on ACTION_BROADCAST under EXTRA_LOCATION. Start and stop send
 * running-state broadcasts on the same action.
 */
package com.ixlelio.gntutils.location;

import androidx.core.app.NotificationCompat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.LocationServices;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.StringResources;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import permissions.PermissionHelper;

public final class LocationService extends Service {
    /**
     * Prefixes the action and extra keys below, so receivers must use these constants rather than
     * literals to match.
     */
    private static final String PACKAGE_NAME = "at.schladming-dachstein.app";

    public final String TAG = "LocationTracker";
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static LocationService sharedInstance = null;

    /**
     * Key in the main activity's private preferences, stored in a file named after its package
     * name. A manual start sets it true and the notification stop sets it false.
     * startLocationService only starts the service while it is true.
     */
    public static final String PREFERENCE_AUTOSTART_ALLOWED = "gntlocationtracker.preference_autostart";

    static public final String ACTION_START_LOCATION_FOREGROUND_SERVICE =
            "ACTION_START_FOREGROUND_SERVICE";
    static public final String ACTION_STOP_LOCATION_FOREGROUND_SERVICE =
            "ACTION_STOP_FOREGROUND_SERVICE";

    /**
     * Set only by the notification's stop action. onStartCommand tests it before the action, so it
     * stops the service whatever action the intent carries.
     */
    static public final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME +
            ".started_from_notification";

    static public final String EXTRA_LOCATION_SERVICE_STARTED = PACKAGE_NAME + ".locationservicestarted";
    /**
     * Status broadcasts carry EXTRA_LOCATION_SERVICE_STARTED with the running flag, and this extra
     * with the last autostart argument.
     */
    static public final String EXTRA_LOCATION_SERVICE_STARTED_AUTOSTART = PACKAGE_NAME + ".locationservicestartedautostart";


    /**
     * Last isAutoStart passed to startLocationService. It is static, so it is shared across
     * instances and reported in each status broadcast.
     */
    static private Boolean mIsAutoStart = false;

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 15000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    static final public String CHANNEL_ID = "location_service_channel";
    static final public CharSequence CHANNEL_NAME = "Location Service Channel";

    static public final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    static public final String EXTRA_LOCATION = PACKAGE_NAME + ".location";

    /**
     * The identifier for the notification displayed for the foreground service.
     */
    private static final int NOTIFICATION_ID = 89437583;

    private final IBinder mBinder = new LocalBinder(this);

    private Handler mServiceHandler;

    /**
     * Contains parameters used by {@link com.google.android.gms.location.FusedLocationProviderApi}.
     */
    private LocationRequest mLocationRequest;

    /**
     * The current location.
     */
    private Location mLocation;

    /**
     * Replaced on each start. removeLocationUpdates needs the same instance that was registered,
     * so the old one is removed before it is replaced.
     */
    private LocationCallback mLocationCallback;

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Static context that must be set before starting, because startLocationService, the
     * notification and the GPS registration all use it. If it is null, getServiceNotification
     * fails inside its try and returns null, so no foreground notification is posted.
     */
    static public Activity mainActivity;

    /**
     * True from startForegroundService until stopForegroundService. startLocationService sends no
     * start intent while it is true.
     */
    static public Boolean locationServiceRunning = false;

    private LocationManager mLocationManager;

    /**
     * Minimum time in milliseconds and distance in metres between GPS updates, passed to
     * requestLocationUpdates.
     */
    private final int LOCATION_REFRESH_TIME = 15000; //15 seconds
    private final int LOCATION_REFRESH_DISTANCE = 20; //20 meters


    public LocationService() {
    }

    /**
     * Every path returns START_STICKY, including a null intent, an unknown action and a caught
     * exception. The system may therefore recreate the service later with a null intent, which
     * does nothing here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                Boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false);
                if (startedFromNotification != null && startedFromNotification) {
                    // Clearing the preference means a later autostart call won't restart tracking
                    // until a manual start sets it true again.
                    if (mainActivity != null)
                        mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(PREFERENCE_AUTOSTART_ALLOWED, false).apply();
                    stopForegroundService();
                    return START_STICKY;
                }
                if (action != null) {
                    switch (action) {
                        case ACTION_START_LOCATION_FOREGROUND_SERVICE:
                            startForegroundService();
                            return START_STICKY;
                        case ACTION_STOP_LOCATION_FOREGROUND_SERVICE:
                            stopForegroundService();
                            return START_STICKY;
                    }
                }
            }
        } catch (Exception ex) {

        }
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the unbind that follows a configuration change skip promoting the service to the
        // foreground. The next bind or rebind clears it through endForeground.
        mChangingConfiguration = true;
    }

    /**
     * These static accessors let ProviderStatusListener reach the private manager and listener so
     * it can unregister itself.
     */
    public static LocationListener getLocationListener(LocationService service) {
        return service.mLocationListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Called when a client comes to the foreground and binds with this service.
        // The service ceases to be a foreground service when that happens.
        android.util.Log.i(this.TAG, "in onBind()");
        endForeground();
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Called when a client binds once again with this service. The service ceases
        // to be a foreground service when that happens.
        android.util.Log.i(this.TAG, "in onRebind()");
        endForeground();
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        android.util.Log.i(this.TAG, "Last client unbound from service");
        // Called when the last client unbinds from this service. While the configuration
        // is changing nothing happens; otherwise this service becomes a foreground service.
        enableForeground();
        return true; // Ensures onRebind() is called when a client re-binds.
    }

    @Override
    public void onDestroy() {
        mServiceHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the notification used as part of the foreground service, or null if it could not be built.
     */
    private Notification getServiceNotification() {
        // Callers skip startForeground when this returns null, so any failure while building
        // leaves the service without a foreground notification.
        try {
            NotificationCompat.Builder builderCompat;
            PendingIntent pendingIntent = null;

            createNotificationChannel();

            // Tapping the notification or its open action launches the main activity's class as a
            // launcher intent in a new task.
            Intent resultIntent = new Intent(getApplicationContext(), mainActivity.getClass());
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            pendingIntent =
                    PendingIntent.getActivity(getApplicationContext(), 0, resultIntent,
                            PendingIntent.FLAG_IMMUTABLE);

            Intent stopServiceIntent = new Intent(this, LocationService.class);
            // The stop action restarts this service with the stop extra, which onStartCommand
            // handles first.
            stopServiceIntent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);
            PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopServiceIntent,
                    PendingIntent.FLAG_IMMUTABLE);

            final int icon = R.drawable.ic_icon_warning;

            String leftActionText = getString(StringResources.location_service_stop);
            String rightActionTextShort = getString(StringResources.location_service_open_app);
            // Notification actions without remote inputs
            NotificationCompat.Action actionLeft =
                    new NotificationCompat.Action(icon, leftActionText, pendingStopIntent);
            NotificationCompat.Action actionRight =
                    new NotificationCompat.Action(icon, rightActionTextShort, pendingIntent);

            builderCompat = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
            // content title and text, then the two actions
            builderCompat.setContentTitle(getString(StringResources.app_name));
            builderCompat.setContentText(getString(StringResources.location_service_running));
            builderCompat.addAction(actionLeft);
            builderCompat.addAction(actionRight);

            // Each optional setter has its own try, so one failing call does not stop the others
            // or the build.
            try {
                if (pendingIntent != null) builderCompat.setContentIntent(pendingIntent);
            } catch (Exception ex) {

            }
            try {
                builderCompat.setOnlyAlertOnce(true);
            } catch (Exception ex) {
            }
            try {
                builderCompat.setWhen(System.currentTimeMillis());
            } catch (Exception ex) {

            }
            try {
                builderCompat.setSmallIcon(R.drawable.ic_icon_compass);
            } catch (Exception ex) {
            }
            try {
                builderCompat.setChannelId(CHANNEL_ID);
            } catch (Exception ex) {
            }
            return builderCompat.build();
        } catch (Exception ex) {}
        return null;
    }

    private boolean mChangingConfiguration = false;

    /**
     * Removes the notification along with the foreground state and clears mChangingConfiguration,
     * so the next unbind promotes the service again.
     */
    public void endForeground() {
        android.util.Log.d(this.TAG, "Stopping foreground service");
        stopForeground(true);
        mChangingConfiguration = false;
    }

    /**
     * Called from onUnbind. It does nothing while a configuration change is in progress or when no
     * notification could be built.
     */
    public void enableForeground() {
        if (!mChangingConfiguration) {
            android.util.Log.d(this.TAG, "Starting foreground service");
            Notification notification = getServiceNotification();
            if (notification != null)
                startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Enters the foreground as soon as the service is created, before onStartCommand dispatches
     * the action. A service started through startForegroundService has to do this shortly after
     * starting.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (getServiceNotification() != null)
            startForeground(NOTIFICATION_ID, getServiceNotification());
        sharedInstance = this;
        android.util.Log.i(this.TAG, "LocationTracker service created");

        HandlerThread handlerThread = new HandlerThread(this.TAG);
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());
    }


    /**
     * Called before every notification build. Creating a channel whose ID already exists doesn't
     * reset settings the user changed.
     */
    private void createNotificationChannel() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            serviceChannel.enableLights(true);
            serviceChannel.setLightColor(Color.BLUE);
            // A null sound keeps the repeated foreground notification silent.
            serviceChannel.setSound(null, null);
            serviceChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(serviceChannel);
        }
    }

    public static LocationManager getLocationManager(LocationService service) {
        return service.mLocationManager;
    }

    private void createLocationRequest() {
        // The defaults are replaced by the setters below: 15000 ms interval, 7500 ms fastest,
        // high accuracy.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setMaxWaitTime(60);
        mLocationRequest.setWaitForAccurateLocation(true);
    }

    /**
     * Status and location broadcasts share ACTION_BROADCAST. A receiver tells them apart by
     * whether EXTRA_LOCATION or EXTRA_LOCATION_SERVICE_STARTED is present.
     */
    private void broadcastStatus(Boolean status) {
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION_SERVICE_STARTED, status);
        intent.putExtra(EXTRA_LOCATION_SERVICE_STARTED_AUTOSTART, mIsAutoStart);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * A manual start (isAutoStart false) first stores the preference as true, so its own check
     * always passes. An autostart only proceeds if a manual start enabled the preference and the
     * notification stop hasn't cleared it since. Example: after the stop action,
     * startLocationService(true) sends nothing, while startLocationService(false) sets the
     * preference and sends the start intent. Either way the permission must be granted and
     * locationServiceRunning must be false. Exceptions, such as a null mainActivity, are printed
     * and swallowed.
     */
    static public void startLocationService(Boolean isAutoStart) {
        try {
            mIsAutoStart = isAutoStart;
            if (!mIsAutoStart)
                mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(PREFERENCE_AUTOSTART_ALLOWED, true).apply();
            if (PermissionHelper.isPermissionGranted(mainActivity, 3)) {
                Boolean isAutoStartAllowed = mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).getBoolean(PREFERENCE_AUTOSTART_ALLOWED, false);
                if (!locationServiceRunning && isAutoStartAllowed) {
                    Intent intent = new Intent(mainActivity, LocationService.class);
                    intent.setAction(ACTION_START_LOCATION_FOREGROUND_SERVICE);
                    intent.putExtra("inputExtra", "Location Foreground Service");
                    ContextCompat.startForegroundService(mainActivity, intent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Static bridge that ListenerForwarder.onSuccess calls with the fused client's last-location
     * result.
     */
    public static void handleLastLocation(LocationService locationService, Location location) {
        locationService.updateLastLocation(location);
    }

    public static void handleLocationError(Exception e) {
        printLocationError(e);
    }

    /**
     * A null result, meaning no cached location, still overwrites mLocation but sends no
     * broadcast.
     */
    private void updateLastLocation(Location location) {
        mLocation = location;
        if (mLocation != null) {
            broadcasLoation(mLocation);
        }

    }

    private static void printLocationError(Exception e) {
        e.printStackTrace();
    }

    /**
     * Handles fused updates arriving through LocationUpdateCallback and forwardNewLocation.
     */
    private void onNewLocation(Location location) {
        android.util.Log.i(this.TAG, "New location: " + location);
        mLocation = location;
        broadcasLoation(mLocation);
    }

    /**
     * LocalBroadcastManager delivers only within this app's process. Location is Parcelable, so it
     * travels as an extra.
     */
    private void broadcasLoation(Location location) {
        Logger.debug(this.TAG, "BROADCASTING LOCATION");
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Needs mFusedLocationClient, so it must run after startForegroundService has created it.
     * ProviderStatusListener calls it on the first GPS fix. The result reaches updateLastLocation
     * through ListenerForwarder, while a failure is only printed.
     */
    public void getLastLocation() {
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new ListenerForwarder(this))
                    .addOnFailureListener(LocationService::handleLocationError);
        } catch (SecurityException unlikely) {
            android.util.Log.e(this.TAG, "Lost location permission." + unlikely);
        }
    }

    /**
     * Static bridge that LocationUpdateCallback uses for each fused result.
     */
    public static void forwardNewLocation(LocationService service, Location lastLocation) {
        service.onNewLocation(lastLocation);
    }

    private void startForegroundService() {
        try {
            // This service is the running one, so the check is normally true and each start first
            // removes the previous session's fused updates.
            if (isMyServiceRunning(LocationService.class) && mFusedLocationClient != null)
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            android.util.Log.i(this.TAG, "Start foreground service");
            // The running flag is set and broadcast before the requests are registered. Clients
            // therefore see the service as started even if a registration below fails and the
            // exception is caught.
            locationServiceRunning = true;
            broadcastStatus(locationServiceRunning);
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            mLocationCallback = new LocationUpdateCallback(this);

            createLocationRequest();
            try {
                // Looper.myLooper() is the calling thread's looper. When called from
                // onStartCommand that is the main thread, so fused callbacks run there.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
            } catch (SecurityException unlikely) {
                android.util.Log.e(this.TAG, "Lost location permission. Could not request updates. " +
                        unlikely);
            }


            mLocationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);

            // ProviderStatusListener unregisters itself on its first fix, so this request acts as
            // a one-shot trigger for getLastLocation rather than a stream of updates.
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    LOCATION_REFRESH_TIME,
                    LOCATION_REFRESH_DISTANCE, mLocationListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Since API 26, getRunningServices lists only the caller's own services. That is enough here,
     * because it only looks for a class of this app.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created with the instance, so the same listener is passed to registration and to every
     * removeUpdates call.
     */
    final private LocationListener mLocationListener = new ProviderStatusListener(this);


    /**
     * Also reached from the notification stop action. stopSelf ends the started state, but a bound
     * service keeps running until its clients unbind. The flag is cleared and broadcast last,
     * after both update sources are removed.
     */
    public void stopForegroundService() {
        android.util.Log.i(this.TAG, "Stop Foreground Service");
        try {
            // If the fused client was never created, only the service is stopped; the flag is
            // still cleared and broadcast.
            if (mFusedLocationClient != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(mLocationListener);
            }
            stopForeground(true);
            stopSelf();
            locationServiceRunning = false;
            broadcastStatus(locationServiceRunning);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
