/*
 * Serves as both an ActionCallback and a SuccessPopupListener over one target, which each method
 * casts to a different class.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.wsutils.popups.SuccessPopupListener;

import callback.ActionCallback;

public final class InvitationRedeemDetailPopupListener implements SuccessPopupListener,
        ActionCallback {
    public final Object target;
    public InvitationRedeemDetailPopupListener(Object target) {
        this.target = target;
    }
    @Override
    public final void onAction() {
        ((WSInvitationList)this.target).checkSession();
    }
    /**
     * The popup-closed path needs the target to be the redeem detail ResultReceiver.
     */
    @Override
    public final void onClosed() {
        WSPointsHandlerRedeemDetailFragment.ResultReceiver.finishAfterSuccess((WSPointsHandlerRedeemDetailFragment.ResultReceiver)this.target);
    }
}
