/*
 * Routes view clicks by kind: 0 goes to the check-in detail fragment's help handler, 1 to the
 * geofence map's locate-me handler, and any other kind to a download popup's cancelDownload. The
 * owner is a plain Object cast per kind, so it must be of the class that kind expects.
 */
package com.ixlelio.wsutils.fragments.checkins;

import android.view.View;

import com.ixlelio.wsutils.geofences.GeofenceMapDetailFragment;
import com.ixlelio.wsutils.popups.DownloadPopup;

// Shared click listener; kind selects which owner handles the click.
public final class CheckinClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public CheckinClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                WSCheckInWithDescriptionDetailFragment.onHelpClick((WSCheckInWithDescriptionDetailFragment) owner, view);
                return;
            case 1:
                GeofenceMapDetailFragment.onLocateMeClick((GeofenceMapDetailFragment) owner, view);
                return;
            default:
                ((DownloadPopup) owner).cancelDownload(view);
                return;
        }
    }
}
