/*
 * Once the map is ready, hands it to the static setup routine of the panel map fragment given at
 * construction.
 */
package com.ixlelio.wsutils.fragments.maps;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

public final class PanelMapReadyListener implements OnMapReadyCallback {
  public final WSPanelMapFragment fragment;

  public PanelMapReadyListener(WSPanelMapFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onMapReady(MapboxMap mapboxMap) {
    WSPanelMapFragment.setupMap(fragment, mapboxMap);
  }
}
