/*
 * Runnable that runs one of three deferred steps on a voucher detail event handler, camera
 * fragment or group chat fragment, chosen by kind.
 */
package com.ixlelio.wsutils.fragments;

public final class VoucherDetailSubscriptionGroupRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public VoucherDetailSubscriptionGroupRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        // Any kind other than 0 and 1, e.g. 2, adjusts the group chat tab layout.
        switch (this.kind) {
            case 0:
                WSVoucherDetailFragment.EventHandlerSubscriptionGroup.invokeFinishActivity((WSVoucherDetailFragment.EventHandlerSubscriptionGroup)this.target);
                break;
            case 1:
                ((WSBaseCameraFragment)this.target).showUploadMenu();
                break;
            default:
                ((WSSubscriptionGroupChat)this.target).adjustTabLayout();
                break;
        }
    }
}
