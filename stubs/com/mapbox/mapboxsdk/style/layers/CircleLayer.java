// Stand-in for the Mapbox Maps SDK's CircleLayer (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class CircleLayer extends Layer {
    public CircleLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}
