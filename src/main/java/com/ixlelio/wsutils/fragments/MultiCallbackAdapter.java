/*
 * Lets one object stand in for four unrelated callback interfaces, each implementation forwarding
 * to a method on target cast to a different class. An instance therefore works only through the
 * interface whose class matches target; invoking any other callback throws ClassCastException.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.gntutils.animation.FinishCallback;
import com.ixlelio.wsutils.billing.BillingListener;
import com.ixlelio.wsutils.billing.BillingPurchase;
import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.popups.ErrorPopupListener;

import callback.ActionCallback;

public final class MultiCallbackAdapter implements ErrorPopupListener, FinishCallback, ActionCallback, BillingListener {

    public final Object target;
    public MultiCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final void onAction() {
        // Unlike the other three callbacks, this passes target to a static WSMessageFragment
        // method instead of calling an instance method on it.
        WSMessageFragment.callReloadMessages((WSMessageFragment)this.target);
    }

    @Override
    public final void onClosed() {
        ((WSSubscriptionGroupChat)this.target).onNotFoundPopupClosed();
    }

    @Override
    public final void onFinish() {
        ((WSVoucherDetailFragment)this.target).openDialer();
    }

    @Override
    public final void onIabPurchaseFinished(BillingResult billingResult, BillingPurchase billingPurchase) {
        ((WSSingleAudioPlayerFragment)this.target).handlePurchaseResult(billingResult, billingPurchase);
    }
}
