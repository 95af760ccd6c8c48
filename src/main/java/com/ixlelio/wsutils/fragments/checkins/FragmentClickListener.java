/*
 * Routes view clicks to a fragment by kind: 0 goes to the check-in detail CTA handler, 1 to the
 * panel map's website handler, 2 to the location sensitive stripe's results handler, and any other
 * kind to the geofence map's more button handler.
 */
package com.ixlelio.wsutils.fragments.checkins;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.fragments.multiitems.WSLocationSensitiveStripeFragment;
import com.ixlelio.wsutils.geofences.GeofenceMapDetailFragment;

// Shared click listener; kind selects which fragment handles the click.
public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment owner;

    /**
     * The fragment must be the class the kind expects; onClick casts it unchecked and throws
     * ClassCastException on a mismatch.
     */
    public FragmentClickListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                WSCheckInWithDescriptionDetailFragment.onCtaClick((WSCheckInWithDescriptionDetailFragment) owner, view);
                return;
            case 1:
                WSPanelMapFragment.onWebsiteClicked((WSPanelMapFragment) owner, view);
                return;
            case 2:
                ((WSLocationSensitiveStripeFragment) owner).onResultsClick(view);
                return;
            default:
                GeofenceMapDetailFragment.onMoreButtonClick((GeofenceMapDetailFragment) owner, view);
                return;
        }
    }
}
