/*
 * Cacheable container that starts with an empty list of Geofence2 entries and appends to it in
 * call order. getGeofences returns that same list, so changes made by callers alter the stored
 * one.
 */
package com.ixlelio.wsutils.objects;

import com.ixlelio.wsutils.location.Geofence2;

import java.util.ArrayList;

public class WSGeofences extends CacheableData {
    private static final String TAG = WSGeofences.class.getName();
    private ArrayList<Geofence2> geofences = new ArrayList<>();

    public void addGeofence(Geofence2 geofence) {
        geofences.add(geofence);
    }

    public ArrayList<Geofence2> getGeofences() {
        return geofences;
    }
}
