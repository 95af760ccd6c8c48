// Stand-in for the Mapbox Maps SDK's LatLng (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {
    private final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        // Unchecked; Mapbox rejects latitudes beyond 90 degrees.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
