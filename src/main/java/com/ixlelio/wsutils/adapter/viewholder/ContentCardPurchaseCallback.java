package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

/**
 * This class is responsible as a {@link com.ixlelio.wsutils.billing.PurchaseCallback} for passing every in app purchase
 * result of a {@link ContentCardViewHolder} item on as an item click.
 * See {@link ContentCardViewHolder}.
 */
public final class ContentCardPurchaseCallback implements com.ixlelio.wsutils.billing.PurchaseCallback {

    /**
     * The holder and position are read from this listener when a purchase result arrives.
     */
    final PurchaseClickListener purchaseClickListener;
    final View view;

    public ContentCardPurchaseCallback(PurchaseClickListener purchaseClickListener, View view) {
        this.purchaseClickListener = purchaseClickListener;
        this.view = view;
    }

    /**
     * All three purchase outcomes report the same item click, so the listener receives the click
     * whether or not the item was bought. A null listener in the holder throws here.
     */
    @Override
    public void onNotPurchaseAble() {
        ContentCardViewHolder.getItemClickListener(purchaseClickListener.holder).onItemClick(view, purchaseClickListener.position);
    }

    @Override
    public void onNotPurchased() {
        ContentCardViewHolder.getItemClickListener(purchaseClickListener.holder).onItemClick(view, purchaseClickListener.position);
    }

    @Override
    public void onPurchased() {
        ContentCardViewHolder.getItemClickListener(purchaseClickListener.holder).onItemClick(view, purchaseClickListener.position);
    }

}
