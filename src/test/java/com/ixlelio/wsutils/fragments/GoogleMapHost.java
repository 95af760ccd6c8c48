package com.ixlelio.wsutils.fragments;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzav;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Google Maps' renderer is loaded from Play services, which the test device lacks: the map view hands the
 * app a GoogleMap whose drawing calls are recorded here (method name and arguments), nothing drawn.
 */
@Implements(MapView.class)
public class GoogleMapHost extends org.robolectric.shadows.ShadowViewGroup {
    /**
     * Static and shared by every test in the JVM, so tests clear it before they start; it is
     * synchronized because the map may record from any thread, and readers copy it before looping.
     */
    public static final List<Object[]> calls = java.util.Collections.synchronizedList(new ArrayList<>());

    /**
     * Left empty so the map view's lifecycle never reaches Play services.
     */
    @Implementation
    protected void onCreate(android.os.Bundle state) {}

    @Implementation
    protected void onResume() {}

    /** As Play services does, the map is handed over on the main thread once it is ready, not inside this call. */
    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(new GoogleMap(recorder(IGoogleMapDelegate.class))));
    }

    /** A tap on the marker with this title, as the map reports it to the app's click listener. */
    public static void tap(String title) throws Exception {
        MarkerOptions marker = null;
        zzav listener = null;
        // Looping over a copy lets calls keep arriving meanwhile; the last matching marker and the
        // last click listener win.
        for (Object[] c : new ArrayList<>(calls)) {
            if (c[0].equals("addMarker") && title.equals(((MarkerOptions) ((Object[]) c[1])[0]).getTitle())) marker = (MarkerOptions) ((Object[]) c[1])[0];
            if (c[0].equals("setOnMarkerClickListener")) listener = (zzav) ((Object[]) c[1])[0];
        }
        MarkerOptions m = marker;
        // The title must have been added as a marker and a click listener set, else this throws
        // NullPointerException.
        listener.zzb((zzah) Proxy.newProxyInstance(zzah.class.getClassLoader(), new Class<?>[]{zzah.class},
                (p, method, args) -> method.getName().equals("zzj") ? m.getPosition() : method.getName().equals("zzf") ? (Object) m.getZIndex() : null));
    }

    private static <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // Object's own methods are answered without recording: equals by identity, hashCode 0,
            // toString "map", so hashing or printing the delegate leaves calls untouched.
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : "map";
            calls.add(new Object[]{m.getName(), args});
            Class<?> r = m.getReturnType();
            // Settings calls get their own recorder, so they land in calls as well.
            if (r == IUiSettingsDelegate.class) return recorder(IUiSettingsDelegate.class);
            // A proxy may not return null where a primitive is declared, so each primitive the map
            // uses gets a zero default.
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            // Every other result, markers and polylines included, is null.
            return null;
        }));
    }
}
