// Stand-in for the Mapbox Maps SDK's OnMapReadyCallback (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
