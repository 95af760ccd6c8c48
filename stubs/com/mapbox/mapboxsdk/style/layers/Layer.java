// Stand-in for the Mapbox Maps SDK's Layer (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id, sourceId;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private Expression filter;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> v : values) properties.put(v.name, v.value);
    }

    /** The value last set for a property name such as "icon-size", or null. */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setFilter(Expression filter) {
        this.filter = filter;
    }

    public Expression getFilter() {
        return filter;
    }
}
