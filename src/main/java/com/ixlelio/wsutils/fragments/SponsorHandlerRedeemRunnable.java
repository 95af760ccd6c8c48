/*
 * Runnable that runs one of three deferred steps on a sponsor animator or on a handler or points
 * redeem fragment, picked by the kind stored with its target.
 */
package com.ixlelio.wsutils.fragments;

public final class SponsorHandlerRedeemRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public SponsorHandlerRedeemRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        // Any kind other than 0 and 1, e.g. 2, finishes through
        // WSPointsHandlerRedeemDetailFragment.
        switch (this.kind) {
            case 0:
                WSSponsorFragment.OpenSubscriptionAnimator.rotateBack((WSSponsorFragment.OpenSubscriptionAnimator)this.target);
                break;
            case 1:
                ((WSHandlerVoucherRedeemFragment)this.target).finishHost();
                break;
            default:
                ((WSPointsHandlerRedeemDetailFragment)this.target).finishActivity();
                break;
        }
    }
}
