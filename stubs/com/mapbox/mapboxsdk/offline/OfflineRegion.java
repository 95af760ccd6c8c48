// Stand-in for the Mapbox Maps SDK's OfflineRegion (mapbox-android-sdk: not on the build, its native renderer can't run here): records the download state the code sets.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    private final long id;
    private final OfflineTilePyramidRegionDefinition definition;
    private final byte[] metadata;
    private int downloadState = STATE_INACTIVE;

    OfflineRegion(long id, OfflineTilePyramidRegionDefinition definition, byte[] metadata) {
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
    }

    public long getID() {
        return id;
    }

    public OfflineTilePyramidRegionDefinition getDefinition() {
        return definition;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setDownloadState(int state) {
        // Only recorded; the real region starts or stops fetching tiles.
        downloadState = state;
    }

    /** Not in the real SDK (it reports the state through an observer): lets tests read what was set. */
    public int getDownloadState() {
        return downloadState;
    }
}
