/*
 * Click handler for a ContentCardViewHolder2 row that stores the content and position from bind. A
 * click asks PurchaseChecker whether the content was purchased, passing the holder's activity,
 * false, and a PurchaseCallback2 that receives this listener and the clicked view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

public final class PurchaseClickListener2 implements View.OnClickListener {

    ContentCardViewHolder2 viewHolder;
    Content content;
    int position;

    public PurchaseClickListener2(ContentCardViewHolder2 viewHolder, Content content, int position) {
        this.viewHolder = viewHolder;
        this.content = content;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PurchaseChecker.checkIfPurchased(ContentCardViewHolder2.getActivity(viewHolder),
                content, false, new PurchaseCallback2(this, v));
    }
}
