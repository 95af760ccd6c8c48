/*
 * One click listener class shared by several holder classes: the type given at construction
 * decides which holder's static click method receives the stored holder, the position and the
 * clicked view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

public final class ViewHolderClickDispatcher2 implements View.OnClickListener {
     public final recycler.BaseViewHolder holder;
     public final int position;
     public final int type;

     /**
      * The holder must be of the class that matches type, or the cast in onClick throws
      * ClassCastException.
      */
     public ViewHolderClickDispatcher2(recycler.BaseViewHolder baseViewHolder, int position, int type) {
          this.type = type;
          this.holder = baseViewHolder;
          this.position = position;
     }

     @Override
     public final void onClick(View view) {
          // The type picks which holder class receives the click.
          switch (type) {
               case 0:
                    ChannelDetailViewHolder.dispatchItemClick((ChannelDetailViewHolder) holder, position, view);
                    return;
               case 1:
                    PostViewHolder.dispatchItemViewClick((PostViewHolder) holder, position, view);
                    return;
               case 2:
                    PostViewHolder3.runItemClickAlt((PostViewHolder3) holder, position, view);
                    return;
               // Any type other than 0, 1 or 2 is treated as a VoucherViewHolder2.
               default:
                    VoucherViewHolder2.performItemClick((VoucherViewHolder2) holder, position, view);
                    return;

          }
     }
}
