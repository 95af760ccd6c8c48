/*
 * Forwards a click on an event item to the EventViewHolder's item click listener once a purchase
 * check reports back. All three outcomes (purchased, not purchased, not purchasable) make the same
 * onItemClick call with the stored view and position.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class EventPurchaseCallback implements PurchaseCallback {
     final int position;
     final View view;
     final EventViewHolder eventViewHolder;

     public EventPurchaseCallback(EventViewHolder eventViewHolder, View view, int position) {
          this.eventViewHolder = eventViewHolder;
          this.view = view;
          this.position = position;
     }

     @Override
     public void onNotPurchased() {
          // The holder's listener is used without a null check, so it must be set before any
          // purchase result arrives.
          EventViewHolder.getItemClickListener(eventViewHolder).onItemClick(this.view, this.position);
     }

     @Override
     public void onNotPurchaseAble() {
          EventViewHolder.getItemClickListener(eventViewHolder).onItemClick(this.view, this.position);

     }

     @Override
     public void onPurchased() {
          EventViewHolder.getItemClickListener(eventViewHolder).onItemClick(this.view, this.position);

     }
}
