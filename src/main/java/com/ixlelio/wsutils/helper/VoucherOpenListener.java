/*
 * Shows a fetched Voucher in WSFragmentActivity's voucher detail screen using the ObjectOpener's
 * activity. The untyped onSuccess casts the response to Voucher, so any other type throws
 * ClassCastException, and a null voucher opens nothing.
 */
package com.ixlelio.wsutils.helper;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.objects.Voucher;

public final class VoucherOpenListener implements VolleyCallback {
    final ObjectOpener objectOpener;

    public void onSuccess(Voucher objVoucher) {
        if (objVoucher != null) {
            WSFragmentActivity.launchVoucherDetail(objectOpener.mActivity, objVoucher);
        }
    }

    @Override
    public void onSuccess(Object objResponse) {
        onSuccess((Voucher) objResponse);
    }

    public VoucherOpenListener(ObjectOpener objectOpener) {
        this.objectOpener = objectOpener;
    }


    @Override
    public void onError(VolleyError volleyError) {

    }
}
