package com.ixlelio.wsutils.fragments.cards;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesMapFragment;
import com.ixlelio.wsutils.fragments.contacts.WSContactDetail;
import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperiencesCamFragment;
import com.ixlelio.wsutils.usergroups.UserGroupDetailFragment;

/**
 * Dispatches one view click to a static handler on a specific fragment type; the constructor's int
 * picks the handler, so the fragment passed in must be of the class that id expects.
 */
public final class CardClickListener implements View.OnClickListener {
    public final int actionId;
    public final WSBaseFragment fragment;

    public CardClickListener(WSBaseFragment wSBaseFragment, int i) {
        this.actionId = i;
        this.fragment = wSBaseFragment;
    }

    // The action id selects which fragment handler receives the click.
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.actionId;
        WSBaseFragment wSBaseFragment = this.fragment;
        // A wrong pairing of id and fragment throws ClassCastException at click time, not at
        // construction. Any id other than 0 to 4, including negatives, falls through to the user
        // group add handler.
        switch (i) {
            case 0:
                WSSubscriptionCardsFragment.onQrButtonClick((WSSubscriptionCardsFragment) wSBaseFragment, view);
                return;
            case 1:
                ((WSCheckinChallengesMapFragment) wSBaseFragment).openWebsite(view);
                return;
            case 2:
                WSContactDetail.onMailButtonClick((WSContactDetail) wSBaseFragment, view);
                return;
            case 3:
                WSPanelMapFragment.showDatePicker((WSPanelMapFragment) wSBaseFragment, view);
                return;
            case 4:
                ((WSVirtualExperiencesCamFragment) wSBaseFragment).onBackPressed();
                return;
            default:
                ((UserGroupDetailFragment) wSBaseFragment).onAddClick(view);
                return;
        }
    }
}
