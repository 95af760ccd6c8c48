// Stand-in for the Mapbox Maps SDK's Mapbox (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;
    private final Context context;

    private Mapbox(Context context) {
        this.context = context;
    }

    public static synchronized Mapbox getInstance(Context context) {
        if (instance == null) instance = new Mapbox(context.getApplicationContext());
        return instance;
    }

    public static Context getApplicationContext() {
        return instance.context;
    }
}
