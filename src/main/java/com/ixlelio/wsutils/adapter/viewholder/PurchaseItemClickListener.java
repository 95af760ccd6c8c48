/*
 * Purchase-check callback for a content row: when the item is bought or cannot be bought, the
 * row's item click is forwarded with the stored view and position; a not-purchased result does
 * nothing.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseItemClickListener implements PurchaseCallback {
    final ContentViewHolder2 viewHolder;
    final View view;
    final int position;

    public PurchaseItemClickListener(ContentViewHolder2 viewHolder, View view, int position) {
        this.viewHolder = viewHolder;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onPurchased() {
        // The listener is fetched from the holder on each call, so a listener set after this
        // object was created is still used.
        if (ContentViewHolder2.getItemClickListener(viewHolder) != null) {
            ContentViewHolder2.getItemClickListener(viewHolder).onItemClick(view, position);
        }
    }

    /**
     * An unpurchased result sends no click, so the item stays closed.
     */
    @Override
    public void onNotPurchased() {

    }

    @Override
    public void onNotPurchaseAble() {
        if (ContentViewHolder2.getItemClickListener(viewHolder) != null) {
            ContentViewHolder2.getItemClickListener(viewHolder).onItemClick(view, position);
        }
    }
}
