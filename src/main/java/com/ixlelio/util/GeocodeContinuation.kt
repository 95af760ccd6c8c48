package com.ixlelio.util

import android.content.Context
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

/**
 * Coroutine body that geocodes [addr] into at most [maxResults] coordinates.
 * Yields null when the geocoder returns no list and an empty list when the lookup fails.
 */
internal fun Context.GeocodeContinuation(addr: String, maxResults: Int): suspend CoroutineScope.() -> List<LatLng>? = {
    try {
        // The geocoder call blocks on I/O, so the body should run on a background dispatcher.
        Geocoder(this@GeocodeContinuation).getFromLocationName(addr, maxResults)
            ?.map { LatLng(it.latitude, it.longitude) }
            ?.toList()
    } catch (e: IOException) {
        // A failed lookup gives an empty list, unlike a null result from the geocoder.
        emptyList()
    }
}
