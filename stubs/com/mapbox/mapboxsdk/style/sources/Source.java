// Stand-in for the Mapbox Maps SDK's Source (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
