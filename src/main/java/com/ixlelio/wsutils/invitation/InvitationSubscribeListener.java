/*
 * Receives the network reply of a subscription request. Errors go to InvitationHelper.reportError
 * for logging and user messages; a successful response body goes to SubscriptionResponseHandler.
 */
package com.ixlelio.wsutils.invitation;

import android.view.View;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.subscription.SubscriptionResponseHandler;

public final class InvitationSubscribeListener implements VolleyCallback<String>{
    final Boolean openOnSubscription;
    final androidx.appcompat.app.AppCompatActivity activity;
    final View view;

    public InvitationSubscribeListener(androidx.appcompat.app.AppCompatActivity activity, View view, Boolean openOnSubscription) {
        this.activity = activity;
        this.view = view;
        this.openOnSubscription = openOnSubscription;
    }

    @Override
    public void onError(VolleyError volleyError) {
        InvitationHelper.reportError(this.activity, volleyError);
    }

    @Override
    public void onSuccess(String response) {
        // Passing this listener lets InvitationContentListener read the activity and
        // open-on-subscription flag later, when content arrives.
        new SubscriptionResponseHandler(this.activity, response, this.view, false, new InvitationContentListener(this));
    }
}
