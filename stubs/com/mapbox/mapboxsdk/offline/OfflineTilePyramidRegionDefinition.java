// Stand-in for the Mapbox Maps SDK's OfflineTilePyramidRegionDefinition (mapbox-android-sdk: not on the build, its native renderer can't run here): holds what the code sets.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class OfflineTilePyramidRegionDefinition {
    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom, maxZoom;
    private final float pixelRatio;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom, float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    public String getStyleURL() {
        return styleURL;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public double getMinZoom() {
        return minZoom;
    }

    public double getMaxZoom() {
        return maxZoom;
    }

    public float getPixelRatio() {
        return pixelRatio;
    }
}
