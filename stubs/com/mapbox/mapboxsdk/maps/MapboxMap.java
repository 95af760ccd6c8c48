// Stand-in for the Mapbox Maps SDK's MapboxMap (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, style, listeners and location component in memory, and answers screen queries
 * by projecting points instead of rendering anything.
 */
public class MapboxMap {
    private final MapView view;
    private final Projection projection = new Projection(this);
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final List<OnCameraMoveStartedListener> moveStartedListeners = new ArrayList<>();
    private final List<OnCameraMoveCanceledListener> moveCanceledListeners = new ArrayList<>();
    private final List<Style.OnStyleLoadedCallback> styleWaiters = new ArrayList<>();
    private Style style;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0, null);
    private double minZoom = 0, maxZoom = 25.5;

    MapboxMap(MapView view) {
        this.view = view;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public int getHeight() {
        return view.getHeight();
    }

    public Style getStyle() {
        return style;
    }

    /** Calls back at once when a style is loaded, else when the next one is. */
    public void getStyle(Style.OnStyleLoadedCallback callback) {
        if (style != null) callback.onStyleLoaded(style);
        else styleWaiters.add(callback);
    }

    /** The new style counts as loaded on the next main-loop turn. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoadedCallback callback) {
        style = null;
        Style next = new Style(builder.uri);
        view.post(() -> {
            style = next;
            if (callback != null) callback.onStyleLoaded(next);
            List<Style.OnStyleLoadedCallback> waiting = new ArrayList<>(styleWaiters);
            styleWaiters.clear();
            for (Style.OnStyleLoadedCallback c : waiting) c.onStyleLoaded(next);
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.getCameraPosition(this);
        camera = new CameraPosition(p.target != null ? p.target : camera.target, Math.max(minZoom, Math.min(maxZoom, p.zoom)),
                p.tilt < 0 ? camera.tilt : p.tilt, p.bearing < 0 ? camera.bearing : p.bearing, p.padding);
    }

    /** Moves at once; the animation is not drawn. */
    public void animateCamera(CameraUpdate update, int durationMs) {
        // The SDK animates over durationMs, but this stub lands the move at once, so nothing can
        // interrupt it and the move-cancel listeners are never called.
        for (OnCameraMoveStartedListener l : new ArrayList<>(moveStartedListeners)) l.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        moveCamera(update);
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public Projection getProjection() {
        return projection;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    /** What a tap on the map at this place does: the click listeners in turn until one takes it. */
    public void performClick(LatLng point) {
        for (OnMapClickListener l : new ArrayList<>(clickListeners)) if (l.onMapClick(point)) return;
    }

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListeners.add(listener);
    }

    public void addOnCameraMoveCancelListener(OnCameraMoveCanceledListener listener) {
        moveCanceledListeners.add(listener);
    }

    /** The point features of the named layers' GeoJSON sources within 24 px of the screen point. */
    public List<Feature> queryRenderedFeatures(PointF point, String... layerIds) {
        // The SDK queries what its renderer drew, including lines and polygons; this stub only
        // checks point features of GeoJSON sources against a fixed 24 px radius.
        List<Feature> found = new ArrayList<>();
        if (style == null) return found;
        for (String id : layerIds) {
            Layer layer = style.getLayer(id);
            Source source = layer == null ? null : style.getSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource) || ((GeoJsonSource) source).getFeatureCollection().features() == null) continue;
            for (Feature f : ((GeoJsonSource) source).getFeatureCollection().features()) {
                if (!(f.geometry() instanceof Point)) continue;
                Point p = (Point) f.geometry();
                PointF s = projection.toScreenLocation(new LatLng(p.latitude(), p.longitude()));
                if (Math.hypot(s.x - point.x, s.y - point.y) <= 24) found.add(f);
            }
        }
        return found;
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1, REASON_DEVELOPER_ANIMATION = 2, REASON_API_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }
}
