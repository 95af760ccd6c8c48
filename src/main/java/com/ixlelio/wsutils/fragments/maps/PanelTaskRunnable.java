/*
 * Runs a deferred task on an untyped target. Type 0 runs a panel contents callback's delayed
 * reset, and any other type animates a panel fragment's category peek.
 */
package com.ixlelio.wsutils.fragments.maps;

public final class PanelTaskRunnable implements Runnable {
  public final int type;
  public final Object target;

  public PanelTaskRunnable(Object target, int type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (this.type) {
      case 0:
        PanelContentsCallback.runDelayedReset((PanelContentsCallback) target);
        break;
      // The target must be a WSPanelMapFragment here, or the cast throws.
      default:
        WSPanelMapFragment.animateCategoryItemsPeek((WSPanelMapFragment) target);
    }
  }
}
