package com.ixlelio.wsutils.fragments.maps;

import com.mapbox.mapboxsdk.maps.m0_2;
import com.mapbox.mapboxsdk.maps.r0_2;

/**
 * Forwards the map-ready callback to the panel fragment's setup.
 */
public final class PanelMapReadyListener implements r0_2 {
  public final WSPanelMapFragment fragment;

  public PanelMapReadyListener(WSPanelMapFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void a(m0_2 mapboxMap) {
    WSPanelMapFragment.setupMap(fragment, mapboxMap);
  }
}
