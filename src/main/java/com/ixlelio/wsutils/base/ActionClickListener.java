/*
 * Routes a view click to one of several screens, chosen by the integer action code given at
 * construction. The stored target is cast to the type that code expects only when the click
 * happens. Code 0 calls a static forwarder on WSWorldShaking, codes 1 to 4 call fragment click
 * handlers, 5 reaches the onboarding fragment's interaction listener, and 6 opens the privacy
 * policy with the target used as an Activity. A code paired with a target of another type throws
 * ClassCastException on click, not on construction.
 */
package com.ixlelio.wsutils.base;

import android.app.Activity;
import android.view.View;

import com.ixlelio.wsutils.fragments.WSGameFragment;
import com.ixlelio.wsutils.fragments.WSSingleAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSWebFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesFragment;
import com.ixlelio.wsutils.fragments.onboarding.WSOnboardingContentImageFragment;
import com.ixlelio.wsutils.login.WSLoginActivity;

public final class ActionClickListener implements View.OnClickListener
{
    public final int action;
    public final Object target;

    public ActionClickListener(Object target, int action)
    {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.action)
        {
            case 0:
                WSWorldShaking.forwardBackNavigationClick((WSWorldShaking) this.target, view);
                return;
            case 1:
                ((WSGameFragment) this.target).onContributeClick(view);
                return;
            case 2:
                ((WSSingleAudioPlayerFragment) this.target).onPlayPrevClick(view);
                return;
            case 3:
                ((WSWebFragment) this.target).handleForwardClick(view);
                return;
            case 4:
                ((WSCheckinChallengesFragment) this.target).onWebLinkClick(view);
                return;
            case 5:
                ((WSOnboardingContentImageFragment) this.target).interactionListener.nextButtonPressed();
                return;
            case 6:
                com.ixlelio.wsutils.helper.AppDialogs.openPrivacyPolicy((Activity) this.target, view);
                return;
            // Every code outside 0 to 6, negative values included, lands here and treats the
            // target as a WSLoginActivity.
            default:
                ((WSLoginActivity) this.target).flipFormOnEmailClick(view);
                return;
        }
    }
}
