/*
 * Routes a tap by kind: 0 goes to ChallengeViewHolder.dispatchItemClick, 1 to
 * MessageViewHolder2.handleCancelClick, and any other value to ReplyViewHolder.forwardMoreClick,
 * each with the stored position and the view. The holder given at construction must match its
 * kind, because the cast runs on each click and throws ClassCastException otherwise.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class ViewHolderMultiClickDispatcher
implements View.OnClickListener {
   public final int kind;
   public final BaseViewHolder holder;
   public final int position;


   public ViewHolderMultiClickDispatcher(BaseViewHolder holder, int position, int kind) {
      this.kind = kind;
      this.holder = holder;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         ChallengeViewHolder.dispatchItemClick((ChallengeViewHolder)this.holder, this.position, view);
         break;
      case 1:
         MessageViewHolder2.handleCancelClick((MessageViewHolder2)this.holder, this.position, view);
         break;
      default:
         ReplyViewHolder.forwardMoreClick((ReplyViewHolder)this.holder, this.position, view);
      }

   }
}
