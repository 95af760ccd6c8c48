// Stand-in for the Mapbox Maps SDK's GeoJsonSource (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import java.util.ArrayList;

/** Keeps its features as given; points are not clustered here, so a cluster has no leaves. */
public class GeoJsonSource extends Source {
    private FeatureCollection features;
    private final GeoJsonOptions options;

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        super(id);
        this.features = features;
        this.options = options;
    }

    public void setGeoJson(FeatureCollection features) {
        this.features = features;
    }

    public FeatureCollection getFeatureCollection() {
        return features;
    }

    public GeoJsonOptions getOptions() {
        return options;
    }

    public FeatureCollection getClusterLeaves(Feature cluster, long limit, long offset) {
        return FeatureCollection.fromFeatures(new ArrayList<Feature>());
    }
}
