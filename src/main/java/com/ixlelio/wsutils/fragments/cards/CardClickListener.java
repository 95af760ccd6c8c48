/*
 * Routes a view click to one of several fragment handlers, chosen by an integer fixed when the
 * listener is built, and casts the stored fragment to the concrete type that action expects.
 */
package com.ixlelio.wsutils.fragments.cards;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesMapFragment;
import com.ixlelio.wsutils.fragments.contacts.WSContactDetail;
import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperiencesCamFragment;
import com.ixlelio.wsutils.usergroups.UserGroupDetailFragment;

public final class CardClickListener implements View.OnClickListener {
    public final int actionId;
    public final WSBaseFragment fragment;

    public CardClickListener(WSBaseFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    // The action id selects which fragment handler receives the click.
    @Override
    public final void onClick(View view) {
        // Ids 0 to 4 each pick one handler, and every other value, including negatives, falls to
        // the user group add handler. The fragment passed to the constructor must therefore be the
        // type its id implies, or the cast throws ClassCastException at click time.
        switch (this.actionId) {
            case 0:
                WSSubscriptionCardsFragment.onQrButtonClick((WSSubscriptionCardsFragment) fragment, view);
                return;
            case 1:
                ((WSCheckinChallengesMapFragment) fragment).openWebsite(view);
                return;
            case 2:
                WSContactDetail.onMailButtonClick((WSContactDetail) fragment, view);
                return;
            case 3:
                WSPanelMapFragment.showDatePicker((WSPanelMapFragment) fragment, view);
                return;
            case 4:
                ((WSVirtualExperiencesCamFragment) fragment).onBackPressed();
                return;
            default:
                ((UserGroupDetailFragment) fragment).onAddClick(view);
                return;
        }
    }
}
