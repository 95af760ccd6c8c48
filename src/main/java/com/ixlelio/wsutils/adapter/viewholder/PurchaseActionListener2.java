/*
 * PurchaseCallback that reports action 1, with the stored view and the check listener's position,
 * to the stream holder's listener. It does this both when the item is purchased and when it cannot
 * be purchased; when it is not purchased, it does nothing.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseActionListener2 implements PurchaseCallback {
    final PurchaseCheckClickListener checkListener;
    final View view;

    public PurchaseActionListener2(PurchaseCheckClickListener checkClickListener, View view) {
        checkListener = checkClickListener;
        this.view = view;
    }

    @Override
    public void onNotPurchased() {

    }

    @Override
    public void onPurchased() {
        StreamViewHolder.getItemClickListener(checkListener.streamViewHolder).onActionClick(this.view, 1, checkListener.position);
    }

    @Override
    public void onNotPurchaseAble() {
        StreamViewHolder.getItemClickListener(checkListener.streamViewHolder).onActionClick(this.view, 1, checkListener.position);
    }
}
