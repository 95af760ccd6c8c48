/*
 * Reacts to a purchase check for a video row by hiding the row's overlay and buy layout when the
 * item is bought or cannot be bought. When the item is not purchased, it leaves both views as they
 * are.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseStateListener2 implements PurchaseCallback {
    final VideoViewHolder2 videoViewHolder;

    public PurchaseStateListener2(VideoViewHolder2 videoViewHolder) {
        this.videoViewHolder = videoViewHolder;
    }

    @Override
    public void onNotPurchased() {
    }

    @Override
    public void onPurchased() {
        VideoViewHolder2.getOverlay(videoViewHolder)
            .setVisibility(View.GONE);
        VideoViewHolder2.getBuyLayout(videoViewHolder)
            .setVisibility(View.GONE);
    }

    @Override
    public void onNotPurchaseAble() {
        VideoViewHolder2.getOverlay(videoViewHolder)
            .setVisibility(View.GONE);
        VideoViewHolder2.getBuyLayout(videoViewHolder)
            .setVisibility(View.GONE);
    }
}
