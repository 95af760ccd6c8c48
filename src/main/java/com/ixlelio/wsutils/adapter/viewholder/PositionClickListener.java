/*
 * Forwards a tap on an OrderViewHolder2 row to that holder's item click listener, passing the view
 * and the position captured at construction. The listener must be non-null when the tap happens.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

public final class PositionClickListener
implements View.OnClickListener {
   final OrderViewHolder2 viewHolder;
   final int position;

   public PositionClickListener(OrderViewHolder2 viewHolder, int position) {
      this.viewHolder = viewHolder;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      OrderViewHolder2.getItemClickListener(this.viewHolder).onItemClick(view, this.position);
   }
}
