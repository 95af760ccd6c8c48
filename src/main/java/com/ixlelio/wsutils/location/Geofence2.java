/*
 * Holds one geofence as a plain data object: an id, a center location, a radius in meters, the
 * content fetched for it, and the notification title, text and resend interval. GeofenceHandler
 * reads the id, center and radius through the static accessors and writes currentDistance through
 * setDistance on each location fix. GeofenceContentCallback attaches the content and serializes
 * the whole object with Gson for broadcasts.
 */
package com.ixlelio.wsutils.location;

import android.location.Location;

import com.ixlelio.wsutils.objects.Content;

public final class Geofence2 {
    private String id;
    private Location center;
    /**
     * Compared with currentDistance by a strict less-than, so the default of 0 never reports the
     * user inside.
     */
    private int radius = 0;
    private Content content = null;
    public float currentDistance = 9999999.0f;

    private String notificationTitle = "New Location";
    private String notificationText = "Open now";
    /**
     * Seconds, not milliseconds: 86400 is one day, and it is multiplied by 1000 before being
     * compared with stored timestamps.
     */
    private int notificationSecondsBeforeResend = 86400;

    public Geofence2() {
    }

    /**
     * Distance in meters from the center to the given fix; with no center set this throws
     * NullPointerException, so the handler skips fences whose center is null.
     */
    public void setDistance(Location currentLocation) {
        this.currentDistance = this.center.distanceTo(currentLocation);
    }

    public void setCenter(Location center) {
        this.center = center;
    }
    public static Location getCenter(Geofence2 geofence) {
        return geofence.center;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static String getId2(Geofence2 geofence) {
        return geofence.id;
    }

    public static int getRadius(Geofence2 geofence) {
        return geofence.radius;
    }
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Content getContent() {
        return this.content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationTitle() {
        return this.notificationTitle;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationText() {
        return this.notificationText;
    }

    public void setNotificationSecondsBeforeResend(int notificationSecondsBeforeResend) {
        this.notificationSecondsBeforeResend = notificationSecondsBeforeResend;
    }

    public int getNotificationSecondsBeforeResend() {
        return this.notificationSecondsBeforeResend;
    }
}
