/*
 * Broadcast receiver that turns session broadcasts into login or logout calls on the
 * BaseWSActivity it was built with. The "session_action" int extra selects the call.
 */
package com.ixlelio.wsutils.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.ixlelio.wsutils.AppConstants;

public final class SessionActionReceiver extends BroadcastReceiver
{
    final BaseWSActivity activity;

    public SessionActionReceiver(BaseWSActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent intent)
    {
        if (intent != null)
        {
            // A broadcast without the extra defaults to ACTION_LOGGED_IN and so counts as a login.
            // Values matching neither constant are ignored.
            int action = intent.getIntExtra("session_action", AppConstants.ACTION_LOGGED_IN);
            switch (action)
            {
                case AppConstants.ACTION_LOGGED_IN:
                    activity.onLoggedIn();
                    break;
                case AppConstants.ACTION_LOGGED_OUT:
                    activity.onLoggedOut();
                    break;
            }
        }
    }
}
