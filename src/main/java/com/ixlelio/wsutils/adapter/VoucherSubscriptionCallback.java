/*
 * Handles the reply to a voucher subscription request made for a pager adapter. A reply containing
 * "true" notifies the adapter's close callback if one is set; any other reply, null included,
 * shows an unknown-error toast on the adapter's activity.
 */
package com.ixlelio.wsutils.adapter;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.StringResources;

/**
 * Voucher card subscription callback
 */
public final class VoucherSubscriptionCallback implements VolleyCallback<String> {
    final VoucherCardPagerAdapter adapter;

    public VoucherSubscriptionCallback(VoucherCardPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String result) {
        // A substring test, so any reply text containing "true" counts as success.
        if (result != null && result.contains("true")) {
            if (VoucherCardPagerAdapter.getCallback(adapter) != null) {
                VoucherCardPagerAdapter.getCallback(adapter).onClosed();
            }
        } else {
            ToastUtils.showToast(adapter.mActivity, StringResources.unknown_error, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        // Errors are only logged; the user sees no message.
        if (volleyError != null) {
            Logger.error(VoucherCardPagerAdapter.getTag(), volleyError);
        }
    }
}
