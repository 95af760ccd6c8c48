/*
 * PurchaseCallback for a PurchaseClickListener4 click on a StreamViewHolder2 row. A purchased
 * result and a not-purchasable result both forward the clicked view, action 1 and the parent's
 * position to the holder's item click listener, while a not-purchased result does nothing.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

/**
 * Listener of the Stream ViewHolder
 */
public final class PurchaseListener implements PurchaseCallback {
    final PurchaseClickListener4 parent;
    final View view;

    public PurchaseListener(final PurchaseClickListener4 parent, final View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onPurchased() {
        // The holder and position come from the parent listener, so the report names the row that
        // was clicked even if the callback arrives later.
        if (StreamViewHolder2.getItemClickListener(parent.viewHolder) != null) {
            // call item listener
            StreamViewHolder2.getItemClickListener(parent.viewHolder).onActionClick(
                    view, 1, parent.position);
        }
    }

    @Override
    public void onNotPurchased() {
    }

    @Override
    public void onNotPurchaseAble() {
        if (StreamViewHolder2.getItemClickListener(parent.viewHolder) != null) {
            // call item listener
            StreamViewHolder2.getItemClickListener(parent.viewHolder).onActionClick(
                    view, 1, parent.position);
        }
    }
}
