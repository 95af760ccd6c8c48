// Stand-in for the Mapbox Maps SDK's MapView (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Its map is there at once; getMapAsync hands it over on the next main-loop turn, like the real view once its surface exists. */
public class MapView extends FrameLayout {
    final MapboxMap map = new MapboxMap(this);
    final List<OnStyleImageMissingListener> imageMissingListeners = new ArrayList<>();
    /** The last lifecycle call the view got, e.g. "onResume". */
    public String lifecycleState = "created";

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Always posted; the real view calls back at once when its map is already ready.
        post(() -> callback.onMapReady(map));
    }

    public void addOnStyleImageMissingListener(OnStyleImageMissingListener listener) {
        imageMissingListeners.add(listener);
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycleState = "onCreate";
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("mapbox_savedState", true);
    }

    public void onStart() {
        lifecycleState = "onStart";
    }

    public void onResume() {
        lifecycleState = "onResume";
    }

    public void onPause() {
        lifecycleState = "onPause";
    }

    public void onStop() {
        lifecycleState = "onStop";
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        lifecycleState = "onDestroy";
    }

    public interface OnStyleImageMissingListener {
        void onStyleImageMissing(String id);
    }
}
