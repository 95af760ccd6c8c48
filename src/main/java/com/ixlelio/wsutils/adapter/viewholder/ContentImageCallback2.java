/*
 * Picasso load callback for the contact image; its success and error handlers do nothing, so the
 * load outcome never changes the row.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.squareup.picasso.Callback;

public final class ContentImageCallback2 implements Callback {

   final ContactViewHolder holder;
   public ContentImageCallback2(ContactViewHolder holder) {
      this.holder = holder;
   }
   @Override
   public void onSuccess() {
   }

   @Override
   public void onError(Exception exception) {
   }

}
