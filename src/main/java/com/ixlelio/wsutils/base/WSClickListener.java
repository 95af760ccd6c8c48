package com.ixlelio.wsutils.base;

import android.view.View;

import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesDetailFragment;
import com.ixlelio.wsutils.login.WSLoginActivity;

/**
 * Dispatches a click by action code: 0 and 1 pick a target type; every other code is treated as
 * WSLoginActivity.
 */
public final class WSClickListener implements View.OnClickListener
{
    public final int action;
    public final Object target;

    public WSClickListener(Object o, int i)
    {
        action = i;
        target = o;
    }

    @Override
    public final void onClick(View v)
    {
        int i = action;
        Object t = target;

        switch (i)
        {
            case 0:
                WSWorldShaking.forwardPopupUpdateClick((WSWorldShaking) t, v);
                return;
            case 1:
                WSCheckinChallengesDetailFragment.onCheckinClick((WSCheckinChallengesDetailFragment) t, v);
                return;
            default:
                // Any unlisted action lands here, so target must then be a WSLoginActivity.
                ((WSLoginActivity) t).openProducerBoardList(v);
                return;
        }
    }
}
