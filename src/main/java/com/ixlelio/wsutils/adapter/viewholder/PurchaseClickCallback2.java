/*
 * Completes a click from ContentClickListener3 after the purchase check. When the content is
 * purchased or cannot be purchased, the holder's item listener receives the item view and the
 * stored position; when it is not purchased, nothing happens.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseClickCallback2 implements PurchaseCallback {
    final ContentClickListener3 contentClickListener;

    public PurchaseClickCallback2(ContentClickListener3 clickListener) {
        contentClickListener = clickListener;
    }

    @Override
    public void onNotPurchaseAble() {
        (StreamItemViewHolder.getItemClickListener(contentClickListener.streamItemViewHolder)).onItemClick(contentClickListener.streamItemViewHolder.itemView, contentClickListener.position);
    }

    @Override
    public void onNotPurchased() {}

    @Override
    public void onPurchased() {
        (StreamItemViewHolder.getItemClickListener(contentClickListener.streamItemViewHolder)).onItemClick(contentClickListener.streamItemViewHolder.itemView, contentClickListener.position);
    }
}
