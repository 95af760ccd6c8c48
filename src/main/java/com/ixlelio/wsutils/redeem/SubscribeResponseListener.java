/*
 * Handles the Volley reply to the subscribe request from QrRedeemFragment. A successful reply
 * string goes to SubscriptionResponseHandler along with the fragment's activity and root view. On
 * error, the body is decoded as UTF-8, and if it holds one of two known server messages, a toast
 * shows the invalid-key text. Scanning resumes after a success and after an error that carries a
 * network response.
 */
package com.ixlelio.wsutils.redeem;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.subscription.SubscriptionResponseHandler;

import java.io.UnsupportedEncodingException;

public final class SubscribeResponseListener implements VolleyCallback {
    final QrRedeemFragment fragment;

    public SubscribeResponseListener(QrRedeemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(VolleyError error) {
        Logger.error(QrRedeemFragment.getLogTag(), error);
        // An error without a network response, such as a timeout, is only logged and leaves
        // mIsScanning unchanged.
        if (!(error == null || error.networkResponse == null)) {
            try {
                String responseString = new String(error.networkResponse.data, "UTF-8");
                Logger.error(responseString);
                if (!responseString.isEmpty()) {
                    String errorResponse = "";
                    // Matching is by case-sensitive substring. Any other body leaves errorResponse
                    // empty, so no toast appears.
                    if (responseString.contains("Key invalid or allready used.") || responseString.contains("Missing arguments.")) {
                        errorResponse = this.fragment.getString(StringResources.invalid_qr_subscription_key);
                    }
                    if (!errorResponse.isEmpty()) {
                        ToastUtils.showToast(this.fragment.mActivity, errorResponse);
                    }
                }
            } catch (UnsupportedEncodingException e) {
            }
            this.fragment.mIsScanning = true;
        }
    }

    @Override
    public void onSuccess(Object response) {
        onSuccess((String) response);
    }

    /**
     * The handler does its work during construction. Any exception is printed, and scanning
     * resumes either way.
     */
    public void onSuccess(String response) {
        try {
            new SubscriptionResponseHandler(this.fragment.mActivity, response, QrRedeemFragment.getRootView(this.fragment));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.fragment.mIsScanning = true;
    }
}
