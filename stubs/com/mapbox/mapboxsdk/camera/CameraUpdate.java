// Stand-in for the Mapbox Maps SDK's CameraUpdate (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
