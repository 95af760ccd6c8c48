/*
 * On any broadcast, reads the badge counter stored for the screen's app id and shows it in the
 * notification counter view.
 */
package com.ixlelio.wsutils.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import messaging.BadgeStorage;

public final class NotificationCounterReceiver extends BroadcastReceiver {

    final WSWorldShaking worldShaking;

    public NotificationCounterReceiver(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int counter;
        // The view is made visible whatever the counter value, including zero. Any exception, such
        // as a null counter view, is caught and printed.
        try {
            counter = BadgeStorage.readBadgeCounter(context, worldShaking.mAppId);
            worldShaking.mNotificationCounter.setVisibility(View.VISIBLE);
            worldShaking.mNotificationCounter.setText(String.valueOf(counter));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
