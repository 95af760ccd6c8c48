/*
 * Runnable that runs one of three deferred layout steps on a spinner adapter, camera fragment or
 * group chat fragment, chosen by the stored kind.
 */
package com.ixlelio.wsutils.fragments;

public final class VoucherDetailCameraSubscriptionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public VoucherDetailCameraSubscriptionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        // Every kind other than 0 and 1, e.g. 2, adapts the group chat layout.
        switch (this.kind) {
            case 0:
                WSVoucherDetailFragment.CountrySpinnerAdapter.invokeRecolorInteractionLayout((WSVoucherDetailFragment.CountrySpinnerAdapter)this.target);
                break;
            case 1:
                ((WSBaseCameraFragment)this.target).waitForMediaPlayerOnUi();
                break;
            default:
                ((WSSubscriptionGroupChat)this.target).adaptViewLayout();
                break;
        }
    }
}
