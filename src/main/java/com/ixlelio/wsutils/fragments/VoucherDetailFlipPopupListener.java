/*
 * Implements FinishCallback and SuccessPopupListener over one target, which each method casts to a
 * different class.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.gntutils.animation.FinishCallback;
import com.ixlelio.wsutils.popups.SuccessPopupListener;

public final class VoucherDetailFlipPopupListener implements FinishCallback,
        SuccessPopupListener {
    public final Object target;
    public VoucherDetailFlipPopupListener(Object target) {
        this.target = target;
    }
    /**
     * Popup closing is routed to the voucher detail SuccessPopupHandler's static method, so the
     * target must be that handler for this path.
     */
    @Override
    public final void onClosed() {
        WSVoucherDetailFragment.SuccessPopupHandler.onPopupClosed((WSVoucherDetailFragment.SuccessPopupHandler)this.target);
    }
    @Override
    public final void onFinish() {
        // The target must be a FlashClickListener for this to run.
        FlashClickListener.callOnFlashClick((FlashClickListener)this.target);
    }
}
