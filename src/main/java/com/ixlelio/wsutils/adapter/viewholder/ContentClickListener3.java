/*
 * On click, asks the purchase checker about the bound content, passing false and a callback. The
 * callback forwards the click to the holder's item listener when the content is bought or cannot
 * be purchased.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

public final class ContentClickListener3 implements View.OnClickListener {
    final StreamItemViewHolder streamItemViewHolder;
    final Content content;
    final int position;

    public ContentClickListener3(StreamItemViewHolder holder, Content content, int i) {
        streamItemViewHolder = holder;
        this.content = content;
        position = i;
    }

    @Override
    public void onClick(View view) {
        PurchaseChecker.checkIfPurchased(StreamItemViewHolder.getActivity(streamItemViewHolder), content, false, new PurchaseClickCallback2(this));
    }
}
