/*
 * Runnable that runs one of three deferred steps on a post animator, producer video fragment or
 * voucher detail fragment, chosen by the kind stored with its target.
 */
package com.ixlelio.wsutils.fragments;

public final class PostVoucherProducerVideoRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public PostVoucherProducerVideoRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        // Every kind other than 0 and 1 fades in the QR code layout.
        switch (this.kind) {
            case 0:
                WSPostFragment.OpenSubscriptionAnimator.hideLoadingIndicator((WSPostFragment.OpenSubscriptionAnimator)this.target);
                break;
            case 1:
                ((WSProducerVideoFragment)this.target).restoreCaptureClickListener();
                break;
            default:
                ((WSVoucherDetailFragment)this.target).fadeInQRCodeLayout();
                break;
        }
    }
}
