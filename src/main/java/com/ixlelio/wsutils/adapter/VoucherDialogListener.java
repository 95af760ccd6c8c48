/*
 * Handles the answer to a confirm dialog about a voucher: both buttons dismiss the dialog, and
 * only the positive one has the pager adapter delete the subscription under the voucher's
 * subscription key.
 */
package com.ixlelio.wsutils.adapter;

import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.objects.Voucher;

import androidx.appcompat.app.AlertDialog;

/**
 * Voucher dialog listener
 */
public final class VoucherDialogListener implements ConfirmDialogListener {
    final Voucher voucher;
    final VoucherCardPagerAdapter adapter;

    public VoucherDialogListener(VoucherCardPagerAdapter adapter, Voucher voucher) {
        this.adapter = adapter;
        this.voucher = voucher;
    }

    @Override
    public void onNegativeClick(AlertDialog subMenuEntry) {
        subMenuEntry.dismiss();
    }

    @Override
    public void onPositiveClick(AlertDialog subMenuEntry) {
        subMenuEntry.dismiss();
        VoucherCardPagerAdapter.deleteSubscriptionFor(adapter, voucher.getSubscriptionkey());
    }
}
