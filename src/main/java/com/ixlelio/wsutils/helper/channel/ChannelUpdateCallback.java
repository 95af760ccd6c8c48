/*
 * Adapts the channel-update result into the caller's ChannelStatusCallback that
 * NotificationStatusHelper holds. Each event reads the helper's callback and forwards to it only
 * when it is non-null, so a helper built with a null callback makes updates fire-and-forget.
 */
package com.ixlelio.wsutils.helper.channel;

import com.ixlelio.wsutils.objects.Channel;

public final class ChannelUpdateCallback implements Channel.Callback{
    final NotificationStatusHelper helper;

    public ChannelUpdateCallback(NotificationStatusHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onError() {
        if (NotificationStatusHelper.getCallback(this.helper) != null) {
            NotificationStatusHelper.getCallback(this.helper).onError();
        }
    }

    @Override
    public void onSuccess() {
        if (NotificationStatusHelper.getCallback(this.helper) != null) {
            NotificationStatusHelper.getCallback(this.helper).onSuccess();
        }
    }
}
