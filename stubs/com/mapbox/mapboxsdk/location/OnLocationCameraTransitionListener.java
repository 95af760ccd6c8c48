// Stand-in for the Mapbox Maps SDK's OnLocationCameraTransitionListener (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.location;

public interface OnLocationCameraTransitionListener {
    void onLocationCameraTransitionFinished(int cameraMode);

    void onLocationCameraTransitionCanceled(int cameraMode);
}
