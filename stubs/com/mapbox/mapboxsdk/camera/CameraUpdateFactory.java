// Stand-in for the Mapbox Maps SDK's CameraUpdateFactory (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Projection;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return map -> position;
    }

    /** Centres the bounds and zooms so that they fit inside the map less the padding (web mercator, 512 px tiles). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        return map -> {
            CameraPosition now = map.getCameraPosition();
            double zoom = now.zoom;
            int w = map.getWidth() - left - right, h = map.getHeight() - top - bottom;
            double dx = Projection.worldX(bounds.longitudeEast, 0) - Projection.worldX(bounds.longitudeWest, 0);
            double dy = Projection.worldY(bounds.latitudeSouth, 0) - Projection.worldY(bounds.latitudeNorth, 0);
            if (w > 0 && h > 0 && (dx > 0 || dy > 0)) {
                zoom = Math.log(Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE)) / Math.log(2);
            }
            return new CameraPosition(bounds.getCenter(), zoom, now.tilt, now.bearing, null);
        };
    }
}
