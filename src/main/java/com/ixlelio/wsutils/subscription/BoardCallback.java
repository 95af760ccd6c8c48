/*
 * Receives a Board from a network call and moves the subscription flow on through the shared
 * SubscriptionResponseHandler. A non-null board opens the producer screen on the handler's
 * activity. The handler's callback is then notified if it is set, and the activity is closed last.
 */
package com.ixlelio.wsutils.subscription;

import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.objects.Board;

public final class BoardCallback implements ThrowableCallback {

    final SubscriptionResponseHandler subscriptionResponseHandler;

    public BoardCallback(SubscriptionResponseHandler subscriptionResponseHandler) {
        this.subscriptionResponseHandler = subscriptionResponseHandler;
    }

    public void onSuccess(Board board) {
        if(board != null){
            WSFragmentActivity.launchProducer(SubscriptionResponseHandler.getActivity(subscriptionResponseHandler), board);
        }
        if(SubscriptionResponseHandler.getCallback(subscriptionResponseHandler) != null){
            SubscriptionResponseHandler.getCallback(subscriptionResponseHandler).onSuccess();
        }
        SubscriptionResponseHandler.closeActivity(subscriptionResponseHandler);
    }
    /**
     * The raw response is cast to Board, so a response of any other type throws ClassCastException
     * here. A null response passes the cast and only skips the producer launch.
     */
    @Override public void onSuccess(Object responseDto) {
        onSuccess((Board) responseDto);
    }
    @Override  public void onError(Throwable error) {
        if(SubscriptionResponseHandler.getCallback(subscriptionResponseHandler) != null){
            SubscriptionResponseHandler.getCallback(subscriptionResponseHandler).onSuccess();
        }
    }
}
