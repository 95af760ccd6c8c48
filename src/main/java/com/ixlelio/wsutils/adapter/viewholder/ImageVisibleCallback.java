/*
 * Picasso callback that sets the StreamViewHolder's whole row VISIBLE when the image request
 * finishes, whether it succeeded or failed, so the row is shown after either outcome.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.squareup.picasso.Callback;

public final class ImageVisibleCallback implements Callback {

   final StreamViewHolder holder;
   public ImageVisibleCallback(StreamViewHolder holder) {
      this.holder = holder;
   }
   @Override
   public void onError(Exception exception) {
      this.holder.itemView.setVisibility(View.VISIBLE);
   }

   @Override
   public void onSuccess() {
      this.holder.itemView.setVisibility(View.VISIBLE);
   }

}
