/*
 * One click listener class serves several view holder types. The action type chosen at
 * construction decides which holder method handles a click, and the holder is cast to that type.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final
class ViewHolderClickListener implements View.OnClickListener {
    public final int position;
    public final BaseViewHolder holder;
    public final int actionType;

    public
    ViewHolderClickListener(BaseViewHolder holder, int position, int actionType) {
        this.actionType = actionType;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 3 each name a holder type, and any other value goes to the default, which
        // treats the holder as an UploadViewHolder2. A code that doesn't match the holder's class
        // throws ClassCastException when the view is clicked.
        switch (this.actionType) {
            case 0: {
                ((ContentViewHolder4) this.holder).handleItemClick(position, view);
                return;
            }
            case 1: {
                SongViewHolder.handleActionThree((SongViewHolder) this.holder, view, position);
                return;
            }
            case 2: {
                ((PostViewHolder6) this.holder).invokeItemClick(position, view);
                return;
            }
            case 3: {
                PostViewHolder3.runItemClickDefault((PostViewHolder3) this.holder, position, view);
                return;
            }
            default: {
                UploadViewHolder2.dispatchIconClick((UploadViewHolder2) this.holder, this.position, view);
            }
        }
    }
}
