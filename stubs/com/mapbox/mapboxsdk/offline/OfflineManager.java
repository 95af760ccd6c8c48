// Stand-in for the Mapbox Maps SDK's OfflineManager (mapbox-android-sdk: not on the build, its native renderer can't run here): records the regions the code creates, downloads nothing.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OfflineManager {
    private static OfflineManager instance;
    private final List<OfflineRegion> regions = new ArrayList<>();

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) instance = new OfflineManager();
        return instance;
    }

    public List<OfflineRegion> getRegions() {
        return regions;
    }

    /** The region is created at once and handed to the callback. */
    public void createOfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata, CreateOfflineRegionCallback callback) {
        OfflineRegion region = new OfflineRegion(regions.size() + 1, definition, metadata);
        regions.add(region);
        callback.onCreate(region);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }
}
