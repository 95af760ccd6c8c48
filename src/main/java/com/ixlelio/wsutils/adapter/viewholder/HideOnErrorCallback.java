/*
 * Picasso callback for an EventStripeViewHolder image: on error it sets the holder's preview image
 * GONE so the row drops the preview, and a successful load changes nothing.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.squareup.picasso.Callback;

public final class HideOnErrorCallback implements Callback {

   final EventStripeViewHolder holder;
   public HideOnErrorCallback(EventStripeViewHolder holder) {
      this.holder = holder;
   }
   @Override
   public void onSuccess() {
   }

   @Override
   public void onError(Exception exception) {
      EventStripeViewHolder.getPreviewImage(this.holder).setVisibility(View.GONE);
   }

}
