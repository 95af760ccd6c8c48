/*
 * On click, this listener asks PurchaseChecker about the content, using the card holder's
 * activity. The callback it passes hides the clicked view and reports the stored position to the
 * holder's item listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;
import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

public final class PurchaseClickListener implements View.OnClickListener {
    final Content content;
    final ContentCardViewHolder holder;
    /**
     * The position is fixed when the listener is created at bind time.
     */
    final int position;
    public PurchaseClickListener(ContentCardViewHolder holder,
                          Content content,
                          int position) {
        this.holder = holder;
        this.content = content;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        PurchaseChecker.checkIfPurchased(ContentCardViewHolder.getActivity(holder), content, false, (PurchaseCallback) () -> {
            view.setVisibility(View.GONE);
            ContentCardViewHolder.getItemClickListener(holder).onItemClick(view, position);
        });
    }
}
