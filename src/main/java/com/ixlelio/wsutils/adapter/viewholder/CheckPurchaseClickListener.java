/*
 * On click, asks PurchaseChecker whether the captured content is purchased, using the holder's
 * activity and the flag false. A PurchaseCallback5 wrapping this listener receives the answer, and
 * the holder, content and position are fixed at construction.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

public final class CheckPurchaseClickListener implements View.OnClickListener {
    final StreamViewHolder holder;
    final Content content;

    final int position;

    public CheckPurchaseClickListener(StreamViewHolder holder, Content content, int position) {
        this.holder = holder;
        this.content = content;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PurchaseChecker.checkIfPurchased(StreamViewHolder.getActivity(holder), content, false, new PurchaseCallback5(this));
    }
}
