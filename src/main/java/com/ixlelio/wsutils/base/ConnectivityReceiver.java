/*
 * Hides the activity's app bar title when a connectivity broadcast reports no connection, and
 * shows the title again for any other broadcast.
 */
package com.ixlelio.wsutils.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

public final class ConnectivityReceiver extends BroadcastReceiver {

    final BaseWSActivity activity;

    public ConnectivityReceiver(BaseWSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing EXTRA_NO_CONNECTIVITY extra reads as false, so such a broadcast counts as
        // connected and makes the title visible.
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        // Exceptions from the view update are caught and printed rather than passed to the
        // broadcast dispatcher.
        try {
            if (noConnectivity) {
                if (activity.mAppBarTitle != null)
                    activity.mAppBarTitle.setVisibility(View.GONE);
            } else {
                if (activity.mAppBarTitle != null)
                    activity.mAppBarTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
