/*
 * Handles the result of a notification-status update for a WSNotificationStatiButton: on success
 * it shows an info dialog, redraws the icon and saves the channel; on error it restores the
 * earlier status.
 */
package com.ixlelio.wsutils.widgets;

import com.ixlelio.wsutils.fragments.WSChannelFragment;
import com.ixlelio.wsutils.objects.Channel;

public final class NotificationChannelCallback implements Channel.Callback {
    final WSNotificationStatiButton button;
    final int previousStatus;

    public NotificationChannelCallback(WSNotificationStatiButton button, int previousStatus) {
        this.button = button;
        this.previousStatus = previousStatus;
    }

    @Override
    public void onSuccess() {
        WSNotificationStatiButton.callShowInfo(button);
        WSNotificationStatiButton.callMapStatusToView(button);
        WSChannelFragment.saveChannel(button.getContext(), WSNotificationStatiButton.getChannel(button), false);
    }

    @Override
    public void onError() {
        // previousStatus was read before setNewStatus flipped the value, so this returns the
        // channel to its status from before the click.
        WSNotificationStatiButton.getChannel(button).setNotificationstatus(previousStatus);
    }
}
