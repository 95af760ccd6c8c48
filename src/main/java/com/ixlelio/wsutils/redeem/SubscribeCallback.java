/*
 * Links the subscription pattern check to QrRedeemFragment. Success subscribes with the barcode
 * captured at construction. An error does nothing, so no subscription request is sent.
 */
package com.ixlelio.wsutils.redeem;

import com.google.android.gms.vision.barcode.Barcode;
import com.ixlelio.wsutils.StringResultCallback;

public final class SubscribeCallback implements StringResultCallback {
    final Barcode barcode;
    final QrRedeemFragment fragment;

    public SubscribeCallback(QrRedeemFragment fragment, Barcode barcode) {
        this.fragment = fragment;
        this.barcode = barcode;
    }

    @Override
    public void onSuccess(String result) {
        QrRedeemFragment.subscribeBarcode(this.fragment, this.barcode);
    }

    @Override
    public void onError() {
    }
}
