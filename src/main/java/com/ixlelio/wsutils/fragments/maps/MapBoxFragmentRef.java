/*
 * Holds one map fragment reference, fixed at construction.
 */
package com.ixlelio.wsutils.fragments.maps;

public final class MapBoxFragmentRef {
  public final WSMapBoxMapFragment fragment;

  public MapBoxFragmentRef(WSMapBoxMapFragment fragment) {
    this.fragment = fragment;
  }
}
