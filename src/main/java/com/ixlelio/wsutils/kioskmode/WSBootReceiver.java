/*
 * Relaunches the app after device boot when kiosk mode is enabled. The launch intent's target is
 * filled in by ServiceClassResolver.
 */
package com.ixlelio.wsutils.kioskmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.wsutils.base.ServiceClassResolver;

public class WSBootReceiver extends BroadcastReceiver {
    private static final String TAG = WSBootReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens unless the context exists and local settings report kiosk mode.
        if (context != null && LocalSettings.getInstance().isKioskMode()) {
            // Only the boot-completed broadcast triggers a launch; any other action is ignored.
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                Intent launchIntent = new Intent();
                ServiceClassResolver.setClass(context, launchIntent);
                // NEW_TASK is needed because a receiver context has no activity task to start the
                // activity in.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        }
    }
}
