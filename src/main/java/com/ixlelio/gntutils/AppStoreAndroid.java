/*
 * Holds the Android store entry of the app settings: package name, whether Google app indexing is
 * on, and store version. The constructor seeds empty strings and false. The string getters still
 * map null to "", because the setters accept null, so their results are never null.
 */
package com.ixlelio.gntutils;

public final class AppStoreAndroid {
    // The settings this part belongs to; not saved with it (it would lead Gson back round the loop).
    final transient DefaultSettings settings;
    private String android_package_name;
    private boolean enable_google_app_indexing;
    private String store_version;

    /**
     * GNT App Store Android Constructor
     */
    public AppStoreAndroid(final DefaultSettings defaultSettings) {
        this.settings = defaultSettings;
        // Seeded with "" so toString prints an empty value rather than null before any setter
        // runs.
        this.android_package_name = "";
        this.enable_google_app_indexing = false;
        this.store_version = "";
    }

    public String getAndroid_package_name() {
        return (android_package_name == null) ? "" : android_package_name;
    }

    public String getStoreVersion() {
        return (store_version == null) ? "" : store_version;
    }

    public boolean isEnable_google_app_indexing() {
        return enable_google_app_indexing;
    }

    public void setAndroid_package_name(String android_package_name) {
        this.android_package_name = android_package_name;
    }

    public void setEnable_google_app_indexing(boolean enable_google_app_indexing) {
        this.enable_google_app_indexing = enable_google_app_indexing;
    }

    public void setStoreVersion(String storeVersion) {
        this.store_version = storeVersion;
    }

    @Override
    public String toString() {
        // store_version is printed without quotes, unlike android_package_name.
        return "GNTAppStoreAndroid{" +
                "android_package_name='" + android_package_name + '\'' +
                ", enable_google_app_indexing=" + enable_google_app_indexing +
                ", store_version=" + store_version +
                '}';
    }
}
