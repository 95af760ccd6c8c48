/*
 * Purchase-check callback that takes its holder and position from the ContentPurchaseClickListener
 * that created it and its view from the constructor. A purchased or not-purchasable result
 * forwards an item click; not purchased does nothing.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseStateListener implements PurchaseCallback {
    final ContentPurchaseClickListener contentPurchaseListener;
    final View view;

    public PurchaseStateListener(ContentPurchaseClickListener contentPurchaseListener, View view) {
        this.contentPurchaseListener = contentPurchaseListener;
        this.view = view;
    }

    @Override
    public void onPurchased() {
        // Holder and position are read from the owning listener's fields at callback time, not
        // copied when this object is built.
        if (ContentViewHolder3.getItemClickListener ( contentPurchaseListener.viewHolder ) != null) {
            ContentViewHolder3.getItemClickListener ( contentPurchaseListener.viewHolder ).onItemClick ( view, contentPurchaseListener.position );
        }
    }

    @Override
    public void onNotPurchased() {

    }

    @Override
    public void onNotPurchaseAble() {
        if (ContentViewHolder3.getItemClickListener ( contentPurchaseListener.viewHolder ) != null) {
            ContentViewHolder3.getItemClickListener ( contentPurchaseListener.viewHolder ).onItemClick ( view, contentPurchaseListener.position );
        }
    }
}
