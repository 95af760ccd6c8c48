/*
 * Click listener that picks its handler by the integer action code fixed at construction. The
 * stored target is cast to the type that code expects only when the click arrives. Codes 0 to 6
 * reach the main WSWorldShaking activity, audio, settings, web, check-in, onboarding and login
 * screens. Any other code closes a points-redeemed popup. The action and target pairing must match
 * the cast, or the click throws ClassCastException.
 */
package com.ixlelio.wsutils.base;

import android.view.View;

import com.ixlelio.wsutils.fragments.WSSingleAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSSystemSettings;
import com.ixlelio.wsutils.fragments.WSWebFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesDetailFragment;
import com.ixlelio.wsutils.fragments.onboarding.WSOnboardingContentImageFragment;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.popups.PointsRedeemedPopup;

public final class MultiClickListener implements View.OnClickListener
{
    public final int action;
    public final Object target;

    public MultiClickListener(Object target, int action)
    {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        int action = this.action;
        Object target = this.target;

        switch (action)
        {
            // Static forwarder on WSWorldShaking, taking the activity as an argument.
            case 0:
                WSWorldShaking.forwardPointsClick((WSWorldShaking) target, v);
                return;
            case 1:
                ((WSSingleAudioPlayerFragment) target).onPlayNextClick(v);
                return;
            case 2:
                // Settings and check-in detail clicks also go through static methods that take the
                // target as an argument.
                WSSystemSettings.handleUpdateClick((WSSystemSettings) target, v);
                return;
            case 3:
                ((WSWebFragment) target).handleBackClick(v);
                return;
            case 4:
                WSCheckinChallengesDetailFragment.onMoreClick((WSCheckinChallengesDetailFragment) target, v);
                return;
            case 5:
                ((WSOnboardingContentImageFragment) target).buttonPressed();
                return;
            case 6:
                ((WSLoginActivity) target).flipFormOnChangePlatformClick(v);
                return;
            // Every code outside 0 to 6, negative values included, closes a PointsRedeemedPopup.
            default:
                ((PointsRedeemedPopup) target).closePopup(v);
                return;
        }
    }
}
