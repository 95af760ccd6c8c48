/*
 * Click handler for a VideoViewHolder2 entry. Each click asks PurchaseChecker about the stored
 * content, using the holder's activity, and hands the answer to a PurchaseOverlayCallback built
 * from this listener and the clicked view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

/**
 * Listener of the Video ViewHolder
 */
public final class PurchasableClickListener implements View.OnClickListener {
    final VideoViewHolder2 viewHolder;
    final Content content;
    final int position;

    public PurchasableClickListener(final VideoViewHolder2 holder, final Content c, final int pos) {
        this.viewHolder = holder;
        this.content = c;
        this.position = pos;
    }

    @Override
    public void onClick(View view) {
        PurchaseChecker.checkIfPurchased(VideoViewHolder2.getActivity(viewHolder), content, false, new PurchaseOverlayCallback(this, view));
    }
}
