/*
 * On click, runs a purchase check for the captured content using the owning holder's activity,
 * false as the flag, and a ContentPurchaseCallback that gets this listener and the clicked view.
 * Content and position are fixed at construction.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

public final class ContentClickListener implements View.OnClickListener {

    final ContentViewHolder3 this$0;
    final Content val$content;
    final int val$position;

    public ContentClickListener(ContentViewHolder3 contentviewholder3, Content content, int position) {
        this$0 = contentviewholder3;
        val$content = content;
        val$position = position;
    }

    @Override
    public void onClick(View view) {
        PurchaseChecker.checkIfPurchased(ContentViewHolder3.getActivity(this$0), val$content, false, new ContentPurchaseCallback(this, view));
    }
}
