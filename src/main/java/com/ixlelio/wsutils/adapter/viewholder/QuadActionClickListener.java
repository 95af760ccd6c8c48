/*
 * Click handler that picks one of four view-holder types by a fixed action number and forwards the
 * tap with the row position given at construction. Codes 0, 1 and 2 go to BoardViewHolder,
 * CameraItemViewHolder and ChannelViewHolder2. Any other code goes to
 * ReplyViewHolder2.handleVoteDownClick. Each branch casts the stored holder, so holder and code
 * must match or the click throws ClassCastException.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class QuadActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final BaseViewHolder viewHolder;
    public final int position;
    public QuadActionClickListener(BaseViewHolder baseViewHolder, int position, int actionType) {
        this.actionType = actionType;
        this.viewHolder = baseViewHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                BoardViewHolder.forwardItemClick((BoardViewHolder) viewHolder, position, view);
                return;
            case 1:
                CameraItemViewHolder.performItemClick((CameraItemViewHolder) viewHolder, position, view);
                return;
            case 2:
                ChannelViewHolder2.dispatchItemClick((ChannelViewHolder2) viewHolder, position, view);
                return;
            default:
                ReplyViewHolder2.handleVoteDownClick((ReplyViewHolder2) viewHolder, position, view);
                return;
        }
    }
}
