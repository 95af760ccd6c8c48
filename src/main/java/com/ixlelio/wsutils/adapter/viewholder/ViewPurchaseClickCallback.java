/*
 * Finishes a title item click after the purchase check. When the content is purchased or cannot be
 * purchased, the title holder's item listener gets the stored view and the listener's position;
 * otherwise nothing happens.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class ViewPurchaseClickCallback implements PurchaseCallback {
    final PurchaseClickListener3 purchaseClickListener;
    final View view;

    public ViewPurchaseClickCallback(PurchaseClickListener3 clickListener, View view) {
        purchaseClickListener = clickListener;
        this.view = view;
    }

    @Override
    public void onNotPurchaseAble() {
        TitleViewHolder.getItemClickListener(purchaseClickListener.titleViewHolder).onItemClick(view, purchaseClickListener.position);
    }

    @Override
    public void onNotPurchased() {}

    @Override
    public void onPurchased() {
        TitleViewHolder.getItemClickListener(purchaseClickListener.titleViewHolder).onItemClick(view, purchaseClickListener.position);
    }
}
