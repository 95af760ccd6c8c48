/*
 * Forwards Mapbox's map-ready callback to the fragment given at construction, which then
 * initialises itself with the ready map instance.
 */
package com.ixlelio.wsutils.fragments.maps;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

public final class MapBoxReadyListener implements OnMapReadyCallback {
  public final WSMapBoxMapFragment fragment;

  public MapBoxReadyListener(WSMapBoxMapFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onMapReady(MapboxMap mapboxMap) {
    fragment.initMapboxMap(mapboxMap);
  }
}
