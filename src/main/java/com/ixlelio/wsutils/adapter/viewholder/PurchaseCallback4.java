/*
 * Handles the purchase outcome for a click on a PurchasableContentViewHolder, using the view and
 * position captured when the callback was built. When the item is purchased or cannot be
 * purchased, the click is forwarded to the holder's item listener. When it is not purchased,
 * nothing is called, so the click is dropped.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseCallback4 implements PurchaseCallback {
    final PurchasableContentViewHolder holder;
    final View view;
    final int position;

    public PurchaseCallback4(PurchasableContentViewHolder holder, View view, int position) {
        this.holder = holder;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onNotPurchaseAble() {
        if (PurchasableContentViewHolder.getItemClickListener(holder) != null) {
            PurchasableContentViewHolder.getItemClickListener(holder).onItemClick(view, position);
        }
    }

    /**
     * An empty method, so no listener call is made for content that has not been bought.
     */
    @Override
    public void onNotPurchased() {
    }

    @Override
    public void onPurchased() {
        if (PurchasableContentViewHolder.getItemClickListener(holder) != null) {
            PurchasableContentViewHolder.getItemClickListener(holder).onItemClick(view, position);
        }
    }
}
