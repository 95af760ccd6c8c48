/*
 * Picasso callback for a BoardViewHolder image that does nothing on success and, on error, calls
 * BoardViewHolder.invokeLoadDefaultIcon with its holder.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.squareup.picasso.Callback;

public final class RetryImageCallback implements Callback {

   final BoardViewHolder holder;

   public RetryImageCallback(BoardViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public void onSuccess() {
   }

   @Override
   public void onError(Exception exception) {
      BoardViewHolder.invokeLoadDefaultIcon(this.holder);
   }
}
