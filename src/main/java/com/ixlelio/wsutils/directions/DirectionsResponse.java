package com.ixlelio.wsutils.directions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a Directions API reply that the map uses: the status ("OK", "ZERO_RESULTS", ...)
 * and the routes with their distance and overview line.
 */
public class DirectionsResponse {

    public String status;
    public List<Route> routes = new ArrayList<>();

    public static class Route {
        public List<Leg> legs = new ArrayList<>();
        public Polyline overview_polyline;

        /** The points of the overview line (Google's encoded polyline format). */
        public List<LatLng> getPoints() {
            List<LatLng> points = new ArrayList<>();
            String encoded = overview_polyline == null ? null : overview_polyline.points;
            // A route without an overview line gives an empty list rather than null.
            if (encoded == null) return points;
            // lat and lng are running sums in units of 1e-5 degrees. Each decoded pair is a delta
            // from the previous point.
            int index = 0, lat = 0, lng = 0;
            // A string cut off in the middle of a value makes charAt run past the end and throw.
            while (index < encoded.length()) {
                int[] delta = new int[2];
                for (int i = 0; i < 2; i++) {
                    int b, shift = 0, result = 0;
                    do {
                        // Each character carries its value plus 63. The low 5 bits are data, and
                        // 0x20 set means another chunk follows. For example, 'A' (65) gives b = 2,
                        // and the value ends there.
                        b = encoded.charAt(index++) - 63;
                        // Chunks come least significant first, so each one is shifted 5 bits
                        // further left.
                        result |= (b & 0x1f) << shift;
                        shift += 5;
                    } while (b >= 0x20);
                    // The lowest bit is the sign. Result 2 gives +1, and result 3 gives ~1 = -2.
                    delta[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
                }
                lat += delta[0];
                lng += delta[1];
                // 3850000 accumulated becomes 38.5 degrees.
                points.add(new LatLng(lat / 1e5, lng / 1e5));
            }
            return points;
        }
    }

    public static class Leg {
        public TextValue distance;
        public TextValue duration;
    }

    public static class TextValue {
        public String text;
        public long value;
    }

    public static class Polyline {
        public String points;
    }

    /** The first route's distance text, or null when there is none. */
    public String getDistanceText() {
        // Any missing route, leg or distance gives null instead of throwing.
        if (routes == null || routes.isEmpty() || routes.get(0).legs == null || routes.get(0).legs.isEmpty()
                || routes.get(0).legs.get(0).distance == null) return null;
        return routes.get(0).legs.get(0).distance.text;
    }
}
