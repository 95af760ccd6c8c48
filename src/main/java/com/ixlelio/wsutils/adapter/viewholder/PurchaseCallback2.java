/*
 * Billing result callback tied to a PurchaseClickListener2 and a clicked view, which forwards that
 * view and the outer listener's position to its ContentCardViewHolder2's item click listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseCallback2 implements PurchaseCallback {

    final PurchaseClickListener2 outer;
    final View view;

    public PurchaseCallback2(PurchaseClickListener2 purchaseClickListener, View view) {
        this.outer = purchaseClickListener;
        this.view = view;
    }

    /**
     * All three outcomes make the same call, so the click reaches the listener whether or not the
     * item was bought.
     */
    @Override
    public void onPurchased() {
        ContentCardViewHolder2.getItemClickListener(outer.viewHolder).onItemClick(view, outer.position);
    }

    @Override
    public void onNotPurchased() {
        ContentCardViewHolder2.getItemClickListener(outer.viewHolder).onItemClick(view, outer.position);
    }

    @Override
    public void onNotPurchaseAble() {
        ContentCardViewHolder2.getItemClickListener(outer.viewHolder).onItemClick(view, outer.position);
    }
}
