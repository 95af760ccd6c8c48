package com.ixlelio.wsutils.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;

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
    public static final List<Object[]> calls = new ArrayList<>();

    @Implementation
    protected void onCreate(android.os.Bundle state) {}

    @Implementation
    protected void onResume() {}

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(new GoogleMap(recorder(IGoogleMapDelegate.class)));
    }

    private static <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : "map";
            calls.add(new Object[]{m.getName(), args});
            Class<?> r = m.getReturnType();
            if (r == IUiSettingsDelegate.class) return recorder(IUiSettingsDelegate.class);
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            return null;
        }));
    }
}
