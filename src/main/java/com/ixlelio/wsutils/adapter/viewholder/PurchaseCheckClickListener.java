/*
 * Handles a tap on a stream item by asking PurchaseChecker whether the content has been purchased,
 * using the activity taken from the StreamViewHolder. The result goes to a PurchaseActionListener2
 * that holds this listener and the tapped view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

public final class PurchaseCheckClickListener implements View.OnClickListener {

     final Content content;
     final StreamViewHolder streamViewHolder;
     final int position;

     public PurchaseCheckClickListener(StreamViewHolder streamViewHolder, Content content, int position) {
          this.streamViewHolder = streamViewHolder;
          this.content = content;
          this.position = position;
     }

     @Override
     public void onClick(View view) {
          PurchaseChecker.checkIfPurchased(StreamViewHolder.getActivity(streamViewHolder), this.content, false, new PurchaseActionListener2(this, view));
     }
}
