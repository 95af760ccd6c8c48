// Stand-in for the Mapbox Maps SDK's Projection (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/** Web mercator with 512 px tiles around the camera target, which sits at the middle of the view. */
public class Projection {
    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    public static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * 512 * Math.pow(2, zoom);
    }

    public static double worldY(double latitude, double zoom) {
        double r = Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude)));
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * 512 * Math.pow(2, zoom);
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        // Tilt, bearing and padding are ignored; the real projection applies them.
        return new PointF((float) (worldX(latLng.getLongitude(), c.zoom) - worldX(c.target.getLongitude(), c.zoom) + map.getWidth() / 2.0),
                (float) (worldY(latLng.getLatitude(), c.zoom) - worldY(c.target.getLatitude(), c.zoom) + map.getHeight() / 2.0));
    }
}
