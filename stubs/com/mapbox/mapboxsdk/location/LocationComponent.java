// Stand-in for the Mapbox Maps SDK's LocationComponent (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.location;

import android.location.Location;

/** Holds the user's place as the code reports it; the camera modes are only recorded. */
public class LocationComponent {
    private boolean activated, enabled;
    private int cameraMode = 8, renderMode = 18;
    private Location lastLocation;

    /**
     * The options are ignored here; the real component builds its puck from their context and
     * style.
     */
    public void activateLocationComponent(LocationComponentActivationOptions options) {
        activated = true;
    }

    public boolean isLocationComponentActivated() {
        return activated;
    }

    private void checkActivationState() {
        if (!activated) throw new IllegalStateException("The LocationComponent has to be activated with one of the LocationComponent#activateLocationComponent overloads before any other methods are invoked.");
    }

    public void setLocationComponentEnabled(boolean enabled) {
        checkActivationState();
        this.enabled = enabled;
    }

    public boolean isLocationComponentEnabled() {
        checkActivationState();
        return enabled;
    }

    /** The transition is not animated: it is reported finished at once. */
    public void setCameraMode(int cameraMode, OnLocationCameraTransitionListener listener) {
        checkActivationState();
        this.cameraMode = cameraMode;
        if (listener != null) listener.onLocationCameraTransitionFinished(cameraMode);
    }

    /** Starts the location layer (updates, compass, puck); the stand-in draws and listens to nothing. */
    public void onStart() {
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setRenderMode(int renderMode) {
        checkActivationState();
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void forceLocationUpdate(Location location) {
        checkActivationState();
        lastLocation = location;
    }

    public Location getLastKnownLocation() {
        checkActivationState();
        return lastLocation;
    }
}
