/*
 * Follows the same pattern as ContentClickDispatcher for a different set of screens. The index
 * chosen at construction decides which type the target is cast to on each click and which handler
 * receives the clicked view.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.WSEventFragment;
import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.poidiscover.PoiDiscoverFragment;
import com.ixlelio.wsutils.usergroups.UserGroupsFragment;

/**
 * Routes a click to one of several handlers, chosen by index.
 */
public final class PanelClickDispatcher implements View.OnClickListener {
    public final int dispatchIndex;
    public final Object target;

    public PanelClickDispatcher(Object target, int dispatchIndex) {
        this.dispatchIndex = dispatchIndex;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Indexes 0 to 3 pick a fixed handler. Any other value falls to the default branch and
        // needs a UserGroupsFragment target, or the cast fails on click.
        switch (dispatchIndex) {
            case 0:
                WSPostFullscreenActivity.togglePlayPauseFromView((WSPostFullscreenActivity) target, view);
                break;
            case 1:
                ((WSEventFragment) target).onYesStatusClicked(view);
                break;
            case 2:
                WSPanelMapFragment.onPanelClick((WSPanelMapFragment) target, view);
                break;
            case 3:
                PoiDiscoverFragment.onExperiencesClick((PoiDiscoverFragment) target, view);
                break;
            default:
                ((UserGroupsFragment) target).onLoginClick(view);
                break;
        }
    }
}
