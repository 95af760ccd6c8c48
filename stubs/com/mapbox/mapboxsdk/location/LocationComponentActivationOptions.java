// Stand-in for the Mapbox Maps SDK's LocationComponentActivationOptions (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {
    final Context context;
    final Style style;

    public LocationComponentActivationOptions(Context context, Style style) {
        this.context = context;
        this.style = style;
    }
}
