/*
 * Routes a click to one of nine handlers by the kind set at construction; the target is typed
 * Object because the cases include a search view widget as well as fragments.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesMapOverviewFragment;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperiencesFragment;
import com.ixlelio.wsutils.widgets.WSSearchView;

public final class FragmentActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public FragmentActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                ((WSAudioPlayerFragment)this.target).handlePrevClick(v);
                break;
            case 1:
                ((WSEventFragment)this.target).shareByEmail(v);
                break;
            case 2:
                ((WSMessageComposerFragment)this.target).handleCamIconClick(v);
                break;
            case 3:
                ((WSProductSwipeFragment)this.target).onNextClick(v);
                break;
            case 4:
                ((WSSubscriptionGroupChat)this.target).onPostClicked(v);
                break;
            case 5:
                ((WSVoucherDetailFragment)this.target).mOnActionClickListener.onClick(v);
                break;
            case 6:
                ((WSCheckinChallengesMapOverviewFragment)this.target).onLocateMeClick(v);
                break;
            // Kind 7 calls locateMe with no argument, dropping the clicked view.
            case 7:
                ((WSVirtualExperiencesFragment)this.target).locateMe();
                break;
            // Any kind outside 0 to 7, e.g. 8, opens the search view.
            default:
                ((WSSearchView)this.target).openSearch(v);
                break;
        }
    }
}
