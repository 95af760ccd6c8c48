package com.ixlelio.wsutils.fragments.maps;

import com.mapbox.mapboxsdk.maps.m0_2;
import com.mapbox.mapboxsdk.maps.r0_2;

/**
 * Forwards the map-ready callback to the map fragment's setup.
 */
public final class MapBoxReadyListener implements r0_2 {
  public final WSMapBoxMapFragment fragment;

  public MapBoxReadyListener(WSMapBoxMapFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void a(m0_2 mapboxMap) {
    WSMapBoxMapFragment.setupMap(fragment, mapboxMap);
  }
}
