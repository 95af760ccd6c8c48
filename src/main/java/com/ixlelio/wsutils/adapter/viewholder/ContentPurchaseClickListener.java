/*
 * Handles a tap on a ContentViewHolder3 row by asking PurchaseChecker whether the stored content
 * is purchased. It passes the holder's activity, false as the third argument, and a
 * PurchaseStateListener built from this listener and the tapped view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

public final class ContentPurchaseClickListener
implements View.OnClickListener {
    final ContentViewHolder3 viewHolder;
    final Content content;
    final int position;

    public ContentPurchaseClickListener(ContentViewHolder3 viewHolder, Content content, int position) {
       this.viewHolder = viewHolder;
       this.content = content;
       this.position = position;
    }

    @Override
    public void onClick(View view) {
       PurchaseChecker.checkIfPurchased(ContentViewHolder3.getActivity(this.viewHolder), this.content, false, new PurchaseStateListener(this, view));
    }
}
