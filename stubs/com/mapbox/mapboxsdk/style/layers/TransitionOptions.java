// Stand-in for the Mapbox Maps SDK's TransitionOptions (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class TransitionOptions {
    public final long duration, delay;
    public final boolean enablePlacementTransitions;

    public TransitionOptions(long duration, long delay, boolean enablePlacementTransitions) {
        this.duration = duration;
        this.delay = delay;
        this.enablePlacementTransitions = enablePlacementTransitions;
    }
}
