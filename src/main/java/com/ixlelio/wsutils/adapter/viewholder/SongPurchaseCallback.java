/*
 * Purchase result handler for SongViewHolder. It forwards the saved view and position to the
 * holder's item click listener when the content is purchased or cannot be purchased at all. When
 * the content is not purchased, nothing happens.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class SongPurchaseCallback implements PurchaseCallback {

    final SongViewHolder songViewHolder;
    final View view;
    final int position;


    public SongPurchaseCallback(SongViewHolder songViewHolder, View view, int position) {

        this.songViewHolder = songViewHolder;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onPurchased() {

        // There is no null check here, so the holder must have a listener for this call to
        // succeed.
        SongViewHolder.getItemClickListener(songViewHolder).onItemClick(view, position);
    }

    @Override
    public void onNotPurchased() {

    }

    @Override
    public void onNotPurchaseAble() {

        SongViewHolder.getItemClickListener(songViewHolder).onItemClick(view, position);
    }
}
