// Stand-in for the Mapbox Maps SDK's CameraPosition (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraPosition {
    public final LatLng target;
    public final double zoom, tilt, bearing;
    public final double[] padding;

    /** A tilt or bearing of -1 leaves the map's value as it is. */
    public CameraPosition(LatLng target, double zoom, double tilt, double bearing, double[] padding) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        this.padding = padding;
    }
}
