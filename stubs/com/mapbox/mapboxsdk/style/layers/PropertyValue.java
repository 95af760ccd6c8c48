// Stand-in for the Mapbox Maps SDK's PropertyValue (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(T value, String name) {
        this.name = name;
        this.value = value;
    }
}
