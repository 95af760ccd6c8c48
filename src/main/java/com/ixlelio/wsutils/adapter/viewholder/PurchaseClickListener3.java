/*
 * Click listener that, when clicked, asks PurchaseChecker whether the content is purchased, using
 * the TitleViewHolder's activity and a false flag, and hands the result to a
 * ViewPurchaseClickCallback that holds this listener and the clicked view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

public final class PurchaseClickListener3 implements View.OnClickListener {

    final TitleViewHolder titleViewHolder;
    final Content content;
    final int position;

    public PurchaseClickListener3(TitleViewHolder titleViewHolder, Content content, int position) {
        this.titleViewHolder = titleViewHolder;
        this.content = content;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        PurchaseChecker.checkIfPurchased(TitleViewHolder.getActivity(this.titleViewHolder), this.content, false, new ViewPurchaseClickCallback(this, v));
    }

}
