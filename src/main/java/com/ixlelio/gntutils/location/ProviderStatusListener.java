/*
 * Listens to GPS updates registered in LocationService.startForegroundService but acts as a
 * one-shot trigger. The first fix makes the service fetch and broadcast the fused client's last
 * location, then the listener unregisters itself. Disabling the provider also unregisters it, and
 * the other events are only logged.
 */
package com.ixlelio.gntutils.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ixlelio.gntutils.Logger;

final public class ProviderStatusListener implements LocationListener {
    final LocationService service;

    public ProviderStatusListener(LocationService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The location passed in is ignored. The broadcast value comes from the fused lookup
        // instead.
        service.getLastLocation();
        try {
            LocationService.getLocationManager(service).removeUpdates(LocationService.getLocationListener(service));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Logger.debug("Provider Disabled", provider);
        try {
            LocationService.getLocationManager(service).removeUpdates(LocationService.getLocationListener(service));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        Logger.debug("Provider Enabled", provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Logger.debug("Location Status Changed", provider);
    }
}
