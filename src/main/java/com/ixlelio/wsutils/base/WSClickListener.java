/*
 * Click listener with three routes chosen by action code: 0 goes to WSWorldShaking's update-popup
 * forwarder, 1 to the check-in detail fragment's check-in handler, and any other code to the login
 * activity's producer board list. The target is cast only when clicked, so a mismatched pair
 * throws ClassCastException then.
 */
package com.ixlelio.wsutils.base;

import android.view.View;

import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesDetailFragment;
import com.ixlelio.wsutils.login.WSLoginActivity;

public final class WSClickListener implements View.OnClickListener
{
    public final int action;
    public final Object target;

    public WSClickListener(Object target, int action)
    {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        switch (action)
        {
            case 0:
                WSWorldShaking.forwardPopupUpdateClick((WSWorldShaking) target, v);
                return;
            case 1:
                WSCheckinChallengesDetailFragment.onCheckinClick((WSCheckinChallengesDetailFragment) target, v);
                return;
            default:
                ((WSLoginActivity) target).openProducerBoardList(v);
                return;
        }
    }
}
