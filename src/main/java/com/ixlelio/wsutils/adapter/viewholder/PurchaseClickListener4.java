/*
 * On a tap, asks PurchaseChecker whether the content was purchased, using the activity from the
 * StreamViewHolder2. A PurchaseListener built from this listener and the tapped view receives the
 * result. The holder, content and position are fixed when the listener is created.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

/**
 * Click listener that checks whether the content was purchased
 *
 */
public final class PurchaseClickListener4 implements View.OnClickListener
{
    final Content content;
    final int position;
    /**
     * Used to reference to the outer class
     */
    final StreamViewHolder2 viewHolder;

    public PurchaseClickListener4(StreamViewHolder2 viewHolder, Content content, int position)
    {
        this.viewHolder = viewHolder;
        this.content = content;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        PurchaseChecker.checkIfPurchased(StreamViewHolder2.getActivity(viewHolder), content, false,
                new PurchaseListener(PurchaseClickListener4.this, view));
    }
}
