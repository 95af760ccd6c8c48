/*
 * Reacts to the result of a purchase check for a content item. When the item is purchased or
 * cannot be purchased, it forwards a click on the stored view to the item click listener that
 * ContentViewHolder3 returns, using the position held by the ContentClickListener. A not-purchased
 * result does nothing.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class ContentPurchaseCallback implements PurchaseCallback{
     final View view;
     final ContentClickListener contentClickListener;

     public ContentPurchaseCallback(ContentClickListener contentClickListener, View v) {
          this.contentClickListener = contentClickListener;
          this.view = v;

     }

     @Override
     public void onNotPurchased() {
     }

     @Override
     public void onNotPurchaseAble() {
          // The listener is looked up twice, and the null check lets a holder with no listener
          // ignore the click without throwing.
          if (ContentViewHolder3.getItemClickListener(contentClickListener.this$0) != null) {
               ContentViewHolder3.getItemClickListener(contentClickListener.this$0).onItemClick(this.view, contentClickListener.val$position);
          }
     }

     @Override
     public void onPurchased() {
          if (ContentViewHolder3.getItemClickListener(contentClickListener.this$0) != null) {
               ContentViewHolder3.getItemClickListener(contentClickListener.this$0).onItemClick(this.view, contentClickListener.val$position);
          }
     }
}
