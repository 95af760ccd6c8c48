/*
 * Dispatches a click to one of two static handlers, chosen by the type code given at construction.
 * Type 0 opens the time picker on a panel map fragment, and any other value runs the challenges
 * click on a POI discover fragment.
 */
package com.ixlelio.wsutils.fragments.maps;

import android.view.View;

import com.ixlelio.wsutils.fragments.bottomsheets.WSBottomSheetBaseFragment;
import com.ixlelio.wsutils.poidiscover.PoiDiscoverFragment;

public final class BottomSheetClickListener implements View.OnClickListener {
  public final int type;
  public final WSBottomSheetBaseFragment fragment;

  public BottomSheetClickListener(WSBottomSheetBaseFragment fragment, int type) {
    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (this.type) {
      case 0:
        WSPanelMapFragment.showTimePicker((WSPanelMapFragment) fragment, view);
        break;
      // The fragment must be a PoiDiscoverFragment here, or the cast throws.
      default:
        PoiDiscoverFragment.onChallengesClick((PoiDiscoverFragment) fragment, view);
    }
  }
}
