package com.ixlelio.gntutils;

/**
 * Holds per-platform store settings; only Android is modelled.
 */
public final class AppStores {
    private AppStoreAndroid android;
    // The settings this part belongs to; not saved with it (it would lead Gson back round the loop).
    final transient DefaultSettings settings;

    /**
     * GNT App Stores Constructor
     */
    public AppStores(final DefaultSettings defaultSettings) {
        this.settings = defaultSettings;
    }

    public AppStoreAndroid getAndroid() {
        // A missing entry yields a new default each call that is not kept, so edits to it are
        // discarded.
        return (android == null) ? new AppStoreAndroid(settings) : android;
    }

    public void setAndroid(AppStoreAndroid android) {
        this.android = android;
    }

    @Override
    public String toString() {
        return "GNTAppStores{" +
                "android=" + android +
                '}';
    }
}
