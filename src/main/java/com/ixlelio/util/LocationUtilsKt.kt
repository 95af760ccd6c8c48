/*
 * Wraps Android location services in extension functions on Context: building geofences and fused
 * location requests, geocoding in both directions off the main thread, one-shot and repeated
 * location fixes, and dialogs that send the user to settings screens. getLocationAsync ties the
 * pieces together. When isAboveAndroid5 and isLocationEnabled both hold, it asks
 * requestLocationUpdates for a single high-accuracy fused fix, and if nothing is registered it
 * falls back to requestBasicLocation's last known location. Each location read first checks
 * LocationPermission.ANYLOCATION and gives up quietly, with null or no callback, when it is not
 * granted. No state is kept between calls; each one fetches its own system services and clients.
 */
@file:JvmName("LocationUtilsKt")

package com.ixlelio.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.HandlerThread
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.io.IOException
import res.R

/**
 * Builds a circular geofence that fires only on entering the region. The default responsiveness is
 * 30 * 1000 = 30000 ms, and by default the fence never expires, so the caller must remove it by id
 * to stop it.
 */
@JvmOverloads
fun buildGeofence(
        id: String,
        latitude: Double,
        longitude: Double,
        radiusMeters: Float,
        maxWaitTimeMs: Int = 30 * 1000,
        expirationDurationInMilliSeconds: Long = Geofence.NEVER_EXPIRE
): Geofence {
    return Geofence.Builder()
            .setRequestId(id)
            .setCircularRegion(
                    latitude,
                    longitude,
                    radiusMeters
            )
            .setNotificationResponsiveness(maxWaitTimeMs)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
            .setExpirationDuration(expirationDurationInMilliSeconds)
            .build()
}

/**
 * Reverse-geocodes a coordinate on Dispatchers.IO and returns a Deferred list of at most
 * maxResults addresses. The default scope is a new standalone scope, so the job is not cancelled
 * with any caller lifecycle unless a scope is passed in.
 */
@JvmOverloads
fun Context.geoCode(
        lat: Double,
        long: Double,
        maxResults: Int,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) = scope.async(Dispatchers.IO) {
    // A null result from Geocoder and an IOException both become an empty list, so awaiting never
    // yields null. A network failure therefore looks the same as "no match".
    try {
        Geocoder(this@geoCode).getFromLocation(lat, long, maxResults)
                ?: emptyList()
    } catch (io: IOException) {
        io.printStackTrace()
        emptyList<Address>()
    }
}

/**
 * Forward-geocodes a free-text address with the same IO dispatch, default scope and empty-list
 * fallback as the coordinate overload.
 */
@JvmOverloads
fun Context.geoCode(
        addr: String,
        maxResults: Int,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) = scope.async(Dispatchers.IO) {
    try {
        Geocoder(this@geoCode).getFromLocationName(addr, maxResults)
                ?: emptyList()
    } catch (io: IOException) {
        io.printStackTrace()
        emptyList<Address>()
    }
}

/**
 * Returns a deferred that is either already completed or completed later by the fused callback.
 * Awaiting it can give null when permission is missing or no provider has a last known fix.
 */
@JvmOverloads
fun Context.getLocationAsync(
        handlerThread: HandlerThread?=null
): CompletableDeferred<Location?> {

    val cd = CompletableDeferred<Location?>()
    var loc : Location? = null

    // With isLocationEnabled false, the fused request is skipped and only the LocationManager
    // cache is read.
    if(isAboveAndroid5()
            && isLocationEnabled()){

        // An interval of 0 with high accuracy asks for a fix as soon as one is available.
        val request = locReqFactory(0, 0, LocationRequest.PRIORITY_HIGH_ACCURACY)
        // A single update is requested, so the callback completes cd at most once and the request
        // does not keep running.
        request.numUpdates=1

        val reqErr = requestLocationUpdates(
                handlerThread = handlerThread,

                request = request
        ) {
            cd.complete(it )
        }

        // A non-null callback means permission was granted and the fused request is pending; the
        // callback will complete cd later, so return without completing it here.
        if(reqErr != null)
            return cd
        else
            loc = requestBasicLocation()

    }
    else loc = requestBasicLocation()

    // Reached only on the fallback paths, so cd is completed synchronously with the cached
    // location or null.
    cd.complete(loc )

    return cd


}

/**
 * Registers a fused location callback that wraps update and available. Without an explicit
 * request, updates come at low power priority with a 2000 ms interval.
 */
@SuppressLint("MissingPermission")
@JvmOverloads
fun Context.requestLocationUpdates (
        available: (LocationAvailability)->Unit={},
        handlerThread: HandlerThread?=null,

        request: LocationRequest= locReqFactory(
                minTimeUpdateMs = 2000,
                minDistanceUpdateMeters = 1000,
                Priority = LocationRequest.PRIORITY_LOW_POWER
        ),
        update : (Location)->Unit
): LocationCallback? {

    // Returns null without registering when no location permission is granted, so callers can tell
    // "not requested" from a pending request; else the registered callback, which the caller hands
    // to removeLocationUpdates to stop the updates.
    if (!LocationPermission.ANYLOCATION.isGranted(this))
        return null

    // Updates are delivered on the chosen looper. A thread with no looper and no handlerThread
    // falls back to the main looper.
    return LocationUpdateCallback(update, available).apply {

        LocationServices.getFusedLocationProviderClient(this@requestLocationUpdates).requestLocationUpdates(
                request,
                this,
                // the given thread's looper, else the current thread's, else the main one
                handlerThread?.looper ?: Looper.myLooper() ?: Looper.getMainLooper())

    }


}


/**
 * Builds a Google API client for LocationServices that routes connection events to the three
 * lambdas. The client is returned unconnected, so the caller must call connect and later
 * disconnect.
 */
fun Context.buildLocationClient(
        connected: (Bundle?) -> Unit,
        suspended: (Int) -> Unit,
        failed: (ConnectionResult) -> Unit
):GoogleApiClient{
    return GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addOnConnectionFailedListener(failed)
            .addConnectionCallbacks(ConnectionCallbacksImpl(connected, suspended))
            .build()


}



/**
 * Passes the fused provider's cached location to listener. It does nothing when permission is
 * missing, in which case listener is never called.
 */
@SuppressLint("MissingPermission")
fun Context.getLastLocation(
        listener: OnSuccessListener<Location>
){
    if (!LocationPermission.ANYLOCATION.isGranted(this))
        return

        // The success value can be null when the provider has no cached fix, and it is forwarded
        // unchanged.
        LocationServices.getFusedLocationProviderClient(this@getLastLocation).lastLocation
                .addOnSuccessListener { listener.onSuccess(it) }
}

/** Hands the result of a last-location request, the location or null, to callback. */
fun notifyLastLocation(callback: (Location?) -> Unit, result: Any?) {
    // A non-null result that is not a Location makes the cast throw ClassCastException.
    callback(result as Location?)
}

/** Hands a failed Google API connection's result to callback. */
fun notifyConnectionFailed(callback: (ConnectionResult) -> Unit, result: ConnectionResult) {
    callback(result)
}

/**Factory for a LocationRequest with the given intervals and priority*/
private fun locReqFactory(minTimeUpdateMs:Long, minDistanceUpdateMeters:Long, Priority:Int):LocationRequest{
    return LocationRequest.create()
            .setInterval(minTimeUpdateMs)
            .setFastestInterval(minDistanceUpdateMeters)
            .setPriority(Priority)

}


/**
 * Reports location as usable only when the system location switch is on and at least one of the
 * GPS, network or passive providers is enabled.
 */
fun Context.isLocationEnabled(): Boolean {
    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

    val providers = arrayOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
    val anyProviderEnabled = providers.any { locationManager.isProviderEnabled(it) }

    // Before Android P the mode is read from the secure setting; from P on the LocationManager
    // flag is used instead.
    val locationMode: Boolean = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF
    } else {
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled
    }

    // Example: location mode on but all three providers off gives false.
    return locationMode && anyProviderEnabled
}



/**
 * Reads only cached fixes from LocationManager and never starts a new request, so the result may
 * be stale or null.
 */
@SuppressLint("MissingPermission")
fun Context.requestBasicLocation(): Location? {

    if (!LocationPermission.ANYLOCATION.isGranted(this))
        return null

    var location: Location? = null
    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager


    // whether the GPS provider is active
    val isGPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    // whether the passive provider is active
    val isGlonassNetProviderEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)
    val isNetworkProviderEnabled  = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    // With every provider off there is nothing to query.
    if (!isGPSProviderEnabled && !isNetworkProviderEnabled && !isGlonassNetProviderEnabled) {
        return null
    } else {
        // First get location from GPS Provider
        if (isGPSProviderEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)

        }
        // if GPS was not active or got no last location, get from passive Provider
        if (isGlonassNetProviderEnabled && location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)



        }
        // if passive Provider was not active or got no last location, get from Network
        if (isNetworkProviderEnabled && location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)



        }

    }
    // Null when permission is granted but no enabled provider has a cached fix.
    return location
}

/**
 * Shows a non-cancelable dialog whose positive button opens this app's details page in system
 * settings, where location permission can be granted.
 */
fun Context.showAlertMessageNoLocationPermissionGranted()
{
    val builder = AlertDialog.Builder (this)
    val msg = getString(R.string.alert_no_location_permission_should_open_settings)
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the receiver Context is not an Activity.
    val i = Intent (Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    i.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK)
    // A "package" URI carrying packageName selects this app's own settings page.
    val packageURI = Uri.fromParts ("package",
            packageName, null)
    i.data = packageURI

    builder.setMessage (msg)
            .setCancelable (false)
            .setPositiveButton(getString(R.string.alert_yes)) { dialog, id -> startActivity(i) }
            .setNegativeButton(getString(R.string.alert_no)
            ) { dialog, id -> dialog.cancel() }

    val alert = builder.create ()
    alert.show ()
}

/**
 * Shows a non-cancelable dialog whose positive button opens the system location source settings so
 * the user can turn location on. The negative button just dismisses it.
 */
fun Context.showAlertMessageNoLocationServiceEnabled()
{
    val builder = AlertDialog.Builder (this)
    val msg = getString(R.string.alert_no_location_should_open_settings)
    builder.setMessage (msg)
            .setCancelable (false)
            .setPositiveButton(
                    getString(R.string.alert_yes)
            ) { dialog, id -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            .setNegativeButton(
                    getString(R.string.alert_no)
            ) { dialog, id -> dialog.cancel() }

    val alert = builder.create ()
    alert.show ()
}
