/*
 * Turns a purchase check started by CheckPurchaseClickListener into an item click. When the item
 * is purchased or cannot be purchased, the StreamViewHolder's item listener gets the row view and
 * the listener's position. When it is not purchased, nothing happens.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseCallback5 implements PurchaseCallback {

   final CheckPurchaseClickListener listener;
   public PurchaseCallback5(CheckPurchaseClickListener listener) {
      this.listener = listener;
   }
   @Override
   public void onNotPurchaseAble() {
      StreamViewHolder.getItemClickListener(this.listener.holder).onItemClick(this.listener.holder.itemView, this.listener.position);
   }

   @Override
   public void onNotPurchased() {
   }

   @Override
   public void onPurchased() {
      StreamViewHolder.getItemClickListener(this.listener.holder).onItemClick(this.listener.holder.itemView, this.listener.position);
   }

}
