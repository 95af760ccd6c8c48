// Stand-in for the Mapbox Maps SDK's PaintPropertyValue (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class PaintPropertyValue<T> extends PropertyValue<T> {
    public PaintPropertyValue(T value, String name) {
        super(value, name);
    }
}
