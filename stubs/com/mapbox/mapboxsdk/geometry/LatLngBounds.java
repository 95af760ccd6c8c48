// Stand-in for the Mapbox Maps SDK's LatLngBounds (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.geometry;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {
    public final double latitudeNorth, latitudeSouth, longitudeEast, longitudeWest;

    LatLngBounds(double north, double east, double south, double west) {
        latitudeNorth = north;
        longitudeEast = east;
        latitudeSouth = south;
        longitudeWest = west;
    }

    public LatLng getCenter() {
        return new LatLng((latitudeNorth + latitudeSouth) / 2, (longitudeEast + longitudeWest) / 2);
    }

    public static class Builder {
        private final List<LatLng> points = new ArrayList<>();

        public Builder include(LatLng point) {
            points.add(point);
            return this;
        }

        public Builder includes(List<LatLng> latLngs) {
            points.addAll(latLngs);
            return this;
        }

        /** The smallest box around the included points; fails without any point. */
        public LatLngBounds build() {
            // One point is accepted here; Mapbox needs at least two and throws otherwise.
            if (points.isEmpty()) throw new IllegalStateException("No points included in the bounds");
            double n = -90, s = 90, e = -180, w = 180;
            for (LatLng p : points) {
                n = Math.max(n, p.getLatitude());
                s = Math.min(s, p.getLatitude());
                e = Math.max(e, p.getLongitude());
                w = Math.min(w, p.getLongitude());
            }
            return new LatLngBounds(n, e, s, w);
        }
    }
}
