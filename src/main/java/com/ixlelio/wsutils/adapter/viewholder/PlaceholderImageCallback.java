/*
 * Picasso load callback for a ReplyViewHolder image; both handlers are empty, so neither outcome
 * changes the row.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.squareup.picasso.Callback;

public final class PlaceholderImageCallback implements Callback {

   final ReplyViewHolder holder;
   public PlaceholderImageCallback(ReplyViewHolder holder) {
      this.holder = holder;
   }
   @Override
   public void onSuccess() {
   }

   @Override
   public void onError(Exception exception) {
   }

}
