/*
 * Handles the result of processing a subscription response for an invitation. Success and error
 * are only logged; a received content string is opened only when the originating listener asked to
 * open on subscription.
 */
package com.ixlelio.wsutils.invitation;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.subscription.SubscriptionCallback;

public final class InvitationContentListener implements SubscriptionCallback{
    final InvitationSubscribeListener subscribeListener;

    public InvitationContentListener(InvitationSubscribeListener invitationSubscribeListener) {
        this.subscribeListener = invitationSubscribeListener;
    }

    @Override
    public void onSuccess() {
        Logger.d("WSInvitation WSSubscriptionTypeResolver onSuccess");
    }

    @Override
    public void onError() {
        Logger.d("WSInvitation WSSubscriptionTypeResolver onError");
    }

    @Override
    public void onContent(String content) {
        // Reads the flag and activity from the InvitationSubscribeListener that created this
        // listener.
        if (this.subscribeListener.openOnSubscription) {
            Content.open(this.subscribeListener.activity, content);
        }
    }
}
