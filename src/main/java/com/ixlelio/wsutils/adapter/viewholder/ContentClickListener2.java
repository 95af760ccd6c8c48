/*
 * Click handler for a ContentViewHolder6 row. A tap runs PurchaseChecker on the row's content with
 * the holder's activity, and PurchaseCallback3 decides whether the click reaches the item
 * listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

public final class ContentClickListener2 implements View.OnClickListener {

    final /* synthetic */ ContentViewHolder6 viewHolder;

    final /* synthetic */ Content content;

    /**
     * Position captured at bind time. PurchaseCallback3 reads it back when it reports the click.
     */
    final int position;

    public ContentClickListener2(ContentViewHolder6 viewHolder, Content content, int position) {
        this.viewHolder = viewHolder;
        this.content = content;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {

        PurchaseChecker.checkIfPurchased(ContentViewHolder6.getActivity(viewHolder), content, false, new PurchaseCallback3(this));
    }
}
