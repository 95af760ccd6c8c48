/*
 * Routes a tap by kind: 0 goes to BoardItemViewHolder.dispatchItemClick, and any other value goes
 * to UploadViewHolder.onUploadClick, each with the stored position and the view. The holder must
 * match the type its kind selects, or the cast fails when the tap happens.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class ViewHolderClickDispatcher
implements View.OnClickListener {
   public final int kind;
   public final BaseViewHolder holder;
   public final int position;


   public ViewHolderClickDispatcher(BaseViewHolder holder, int position, int kind) {
      this.kind = kind;
      this.holder = holder;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         BoardItemViewHolder.dispatchItemClick((BoardItemViewHolder)this.holder, this.position, view);
         break;
      default:
         ((UploadViewHolder)this.holder).onUploadClick(this.position, view);
      }

   }
}
