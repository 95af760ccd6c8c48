/*
 * Routes a tap by kind: 0 calls clickItem on a PostViewHolder2, and any other value calls
 * ReplyViewHolder2.handleVoteUpClick, both with the stored position and the tapped view. A holder
 * that does not match its kind fails the cast when tapped.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class ViewHolderPairClickDispatcher
implements View.OnClickListener {
   public final int kind;
   public final BaseViewHolder holder;
   public final int position;


   public ViewHolderPairClickDispatcher(BaseViewHolder holder, int position, int kind) {
      this.kind = kind;
      this.holder = holder;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         ((PostViewHolder2)this.holder).clickItem(this.position, view);
         break;
      default:
         ReplyViewHolder2.handleVoteUpClick((ReplyViewHolder2)this.holder, this.position, view);
      }

   }
}
