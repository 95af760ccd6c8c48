/*
 * Handles the result of a network call that returns a User. A non-null user shows a success popup
 * on the handler's activity and view, with a listener that sends a local "ws_session_observer"
 * broadcast carrying the logged-in action. The activity is then closed, and a null user does
 * nothing. On error the failure is logged, any session held by the handler is cleared, and the
 * activity is closed.
 */
package com.ixlelio.wsutils.subscription;

import android.content.Intent;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.popups.SuccessPopup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ixlelio.wsutils.AppConstants;

public final class UserSessionCallback implements ThrowableCallback {
    final SubscriptionResponseHandler subscriptionResponseHandler;

    public UserSessionCallback(SubscriptionResponseHandler subscriptionResponseHandler){
        this.subscriptionResponseHandler = subscriptionResponseHandler;
    }

    public void onSuccess(User user) {
        if(user != null){
            SuccessPopup popup = SuccessPopup.newInstance(SubscriptionResponseHandler.getActivity(subscriptionResponseHandler),
                SubscriptionResponseHandler.getView(subscriptionResponseHandler), () -> LocalBroadcastManager.getInstance(
                    SubscriptionResponseHandler.getActivity(subscriptionResponseHandler))
                .sendBroadcast(new Intent("ws_session_observer")
                    .putExtra("session_action", AppConstants.ACTION_LOGGED_IN)));
            // newInstance may return null, and the activity is closed whether or not the popup was
            // shown.
            if(popup != null){
                popup.createPopUpWindow();
            }
            SubscriptionResponseHandler.closeActivity(subscriptionResponseHandler);
        }
    }
    @Override public void onSuccess(Object responseDto) {
        onSuccess((User) responseDto);
    }
    /**
     * A null error skips logging but still clears the session and closes the activity.
     */
    @Override public void onError(Throwable error) {
        if (error != null) {
            Logger.error(SubscriptionResponseHandler.getTag(), error);
        }
        if(SubscriptionResponseHandler.getSession(subscriptionResponseHandler) != null){
            SubscriptionResponseHandler.getSession(subscriptionResponseHandler).clearSession();
        }
        SubscriptionResponseHandler.closeActivity(subscriptionResponseHandler);
    }
}
