/*
 * Handles the result of ContentClickListener2's purchase check. When the content is purchased, or
 * cannot be purchased at all, the ContentViewHolder6's item listener receives onItemClick with the
 * row view and the captured position. When it is not purchased, nothing happens.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseCallback3 implements PurchaseCallback {

    final /* synthetic */ ContentClickListener2 clickListener;

    public PurchaseCallback3(ContentClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPurchased() {
        // Both forwarding paths null-check the listener, so a holder built without one ignores the
        // tap.
        if (ContentViewHolder6.getItemClickListener(clickListener.viewHolder) != null) {
            ContentViewHolder6.getItemClickListener(clickListener.viewHolder).onItemClick(clickListener.viewHolder.itemView, clickListener.position);
        }
    }

    @Override
    public void onNotPurchaseAble() {
        if (ContentViewHolder6.getItemClickListener(clickListener.viewHolder) != null) {
            ContentViewHolder6.getItemClickListener(clickListener.viewHolder).onItemClick(clickListener.viewHolder.itemView, clickListener.position);
        }
    }

    @Override
    public void onNotPurchased() {

    }
}
