// Stand-in for the Mapbox Maps SDK's LayoutPropertyValue (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class LayoutPropertyValue<T> extends PropertyValue<T> {
    public LayoutPropertyValue(T value, String name) {
        super(value, name);
    }
}
