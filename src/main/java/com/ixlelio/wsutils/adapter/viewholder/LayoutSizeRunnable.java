/*
 * Resizes a ContentViewHolder3's background image and container to the row's current width and
 * height, reaching the holder through the PostLoadCallback's owner. Sizes are read when it runs,
 * so it must run after the row is laid out; before layout, getWidth and getHeight return 0.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.widget.RelativeLayout;

public final class LayoutSizeRunnable implements Runnable {

   final PostLoadCallback callback;
   public LayoutSizeRunnable(PostLoadCallback callback) {
      this.callback = callback;
   }
   @Override
   public void run() {
      // Both views must sit in a RelativeLayout; otherwise the cast throws ClassCastException,
      // which is only logged, and if the image cast fails the container is not resized either.
      // Example: a 1080×400 px row makes both views 1080×400 px.
      try {
         RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)ContentViewHolder3.getImageBackground(this.callback.owner.holder).getLayoutParams();
         imageParams.width = this.callback.owner.holder.itemView.getWidth();
         imageParams.height = this.callback.owner.holder.itemView.getHeight();
         ContentViewHolder3.getImageBackground(this.callback.owner.holder).setLayoutParams(imageParams);
         RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)ContentViewHolder3.getContainer(this.callback.owner.holder).getLayoutParams();
         containerParams.width = this.callback.owner.holder.itemView.getWidth();
         containerParams.height = this.callback.owner.holder.itemView.getHeight();
         ContentViewHolder3.getContainer(this.callback.owner.holder).setLayoutParams(containerParams);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

}
