// Stand-in for the Mapbox Maps SDK's GeoJsonOptions (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.style.sources;

import java.util.HashMap;

public class GeoJsonOptions extends HashMap<String, Object> {
}
