// Stand-in for the Mapbox Maps SDK's Style (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.TransitionOptions;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a style's layers, sources and images in memory.
 */
public class Style {
    private final String uri;
    final List<Layer> layers = new ArrayList<>();
    final Map<String, Source> sources = new LinkedHashMap<>();
    final Map<String, Bitmap> images = new LinkedHashMap<>();
    private TransitionOptions transition;

    Style(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** The style file is not fetched here: a style is loaded as soon as it is made. */
    public boolean isFullyLoaded() {
        return true;
    }

    /**
     * The sdf flag is ignored here, unlike the SDK, which uses it to mark a tintable image.
     */
    public void addImage(String name, Bitmap bitmap, boolean sdf) {
        images.put(name, bitmap);
    }

    public Bitmap getImage(String name) {
        return images.get(name);
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) throw new IllegalStateException("Source " + source.getId() + " already exists");
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public boolean removeSource(String id) {
        return sources.remove(id) != null;
    }

    /**
     * A duplicate layer id is accepted here, whereas the SDK throws.
     */
    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    public void addLayerBelow(Layer layer, String below) {
        Layer other = getLayer(below);
        layers.add(other == null ? layers.size() : layers.indexOf(other), layer);
    }

    public Layer getLayer(String id) {
        for (Layer l : layers) if (l.getId().equals(id)) return l;
        return null;
    }

    public boolean removeLayer(String id) {
        return layers.remove(getLayer(id));
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public void setTransition(TransitionOptions transition) {
        this.transition = transition;
    }

    public TransitionOptions getTransition() {
        return transition;
    }

    public interface OnStyleLoadedCallback {
        void onStyleLoaded(Style style);
    }

    public static class Builder {
        String uri;

        public Builder fromUri(String uri) {
            this.uri = uri;
            return this;
        }
    }
}
