/*
 * Click listener shared by several holder classes: kind 0 sends the click to
 * MessageViewHolder4.dispatchItemClick, 1 to PostViewHolder2.pressItem, and any other value to
 * ReplyViewHolder.forwardVoteDownClick, each with the stored position.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class ViewHolderClickListener3 implements View.OnClickListener {
   public final BaseViewHolder holder;
   public final int position;
   public final int kind;
   public ViewHolderClickListener3(BaseViewHolder holder, int position, int kind) {
      this.kind = kind;
      this.holder = holder;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      // The holder must be of the class its kind selects, or the cast throws ClassCastException
      // inside onClick.
      switch (kind) {
         case 0:
            MessageViewHolder4.dispatchItemClick((MessageViewHolder4)this.holder, this.position, view);
            break;
         case 1:
            ((PostViewHolder2)this.holder).pressItem(this.position, view);
            break;
         default:
            ReplyViewHolder.forwardVoteDownClick((ReplyViewHolder)this.holder, this.position, view);
      }
   }
}
