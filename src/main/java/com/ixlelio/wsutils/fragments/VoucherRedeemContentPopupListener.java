/*
 * Combines a success popup listener and a billing inventory listener over one target that each
 * method casts differently.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.billing.Inventory;
import com.ixlelio.wsutils.billing.InventoryQueryListener;
import com.ixlelio.wsutils.popups.SuccessPopupListener;

public final class VoucherRedeemContentPopupListener implements SuccessPopupListener,
        InventoryQueryListener {
    public final Object target;
    public VoucherRedeemContentPopupListener(Object target) {
        this.target = target;
    }
    @Override
    public final void onClosed() {
        WSHandlerVoucherRedeemFragment.ResultReceiver.finishAfterSuccess((WSHandlerVoucherRedeemFragment.ResultReceiver)this.target);
    }
    /**
     * Only the Inventory is forwarded to the content list fragment; the BillingResult argument is
     * not read here, so the target must be a WSContentListFragment for this path.
     */
    @Override
    public final void onQueryInventoryFinished(BillingResult result,
            Inventory inv) {
        ((WSContentListFragment)this.target).handleQueryInventoryResult(inv);
    }
}
