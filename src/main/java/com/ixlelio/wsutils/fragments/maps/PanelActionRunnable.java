/*
 * Runs one of two static panel-fragment helpers. Type 0 notifies the category adapter, and any
 * other type hides the soft keyboard.
 */
package com.ixlelio.wsutils.fragments.maps;

public final class PanelActionRunnable implements Runnable {
  public final int type;
  public final WSPanelMapFragment fragment;

  public PanelActionRunnable(WSPanelMapFragment fragment, int type) {
    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    switch (this.type) {
      case 0:
        WSPanelMapFragment.notifyCategoryAdapter(fragment);
        break;
      default:
        WSPanelMapFragment.hideSoftKeyboard(fragment);
    }
  }
}
