/*
 * Routes a view click to one of several screen handlers, chosen by an integer kind fixed at
 * construction, so one listener class serves several screens.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesDetailFragment;
import com.ixlelio.wsutils.fragments.qr.WSSubscriptionListFragment;
import com.ixlelio.wsutils.popups.InvitationPopUp;

public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object target;

    /**
     * The target must be an instance of the class that kind selects: 0 WSVideoStreamsActivity, 1
     * WSCheckinChallengesDetailFragment, 2 WSSubscriptionListFragment, and any other value
     * InvitationPopUp. A mismatch throws ClassCastException when the view is clicked.
     */
    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                WSVideoStreamsActivity.onToolBarNavigationClick(((WSVideoStreamsActivity) target), v);
                return;

            case 1:
                WSCheckinChallengesDetailFragment.onMapOverviewClick(((WSCheckinChallengesDetailFragment) target), v);
                return;

            case 2:
                WSSubscriptionListFragment.invokeLaunchQRHelperMenu(((WSSubscriptionListFragment) target), v);
                return;
            default:
                InvitationPopUp.onCloseClicked(((InvitationPopUp) target), v);
                return;
        }
    }
}
