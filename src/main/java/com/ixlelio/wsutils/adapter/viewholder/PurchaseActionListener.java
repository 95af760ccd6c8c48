/*
 * Handles a purchase check result for a SongViewHolder item. Both the purchased case and the
 * not-purchasable case report action 1, with the captured view and position, to the holder's
 * listener. The not-purchased case does nothing.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseActionListener implements PurchaseCallback {
    final SongViewHolder songViewHolder;
    final View view; final int position;

    public PurchaseActionListener(final SongViewHolder holder, final View v, final int i) {
        songViewHolder = holder; view = v; position = i;
    }

    @Override
    public void onNotPurchaseAble() {
        // The holder's listener is called without a null check, so it must be set whenever this
        // callback fires.
        SongViewHolder.getItemClickListener(songViewHolder).onActionClick(view, 1, position);
    }

    @Override
    public void onNotPurchased() { }

    @Override
    public void onPurchased() {
        SongViewHolder.getItemClickListener(songViewHolder).onActionClick(view, 1, position);
    }
}
