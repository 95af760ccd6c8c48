/*
 * Handles the result of the purchase check for a ScheduleViewHolder click. A purchased or
 * not-purchasable result forwards the stored view and position to the holder's item listener, and
 * a not-purchased result does nothing.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseClickCallback implements PurchaseCallback {

    final /* synthetic */ ScheduleViewHolder viewHolder;
    final /* synthetic */ View view;
    final /* synthetic */ int position;

    public PurchaseClickCallback(ScheduleViewHolder viewHolder, View view, int position) {
        this.viewHolder = viewHolder;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onPurchased() {
        // The listener is called without a null check, so it must be non-null by the time the
        // check completes.
        ScheduleViewHolder.getItemClickListener(this.viewHolder).onItemClick(this.view, this.position);
    }

    @Override
    public void onNotPurchaseAble() {
        ScheduleViewHolder.getItemClickListener(this.viewHolder).onItemClick(this.view, this.position);
    }

    @Override
    public void onNotPurchased() {
    }
}
