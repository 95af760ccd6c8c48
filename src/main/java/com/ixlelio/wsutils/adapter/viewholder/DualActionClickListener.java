/*
 * Click handler that routes a tap to one of two view-holder types by a fixed action number,
 * passing along the holder and row position it was built with. Action 0 goes to
 * MessageViewHolder4.dispatchActionTwoClick, and every other value goes to
 * ReplyViewHolder.forwardVoteUpClick.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class DualActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final BaseViewHolder viewHolder;
    public final int position;
    public DualActionClickListener(BaseViewHolder baseViewHolder, int position, int actionType) {
        this.actionType = actionType;
        this.viewHolder = baseViewHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The stored holder must match the branch's type, or the cast throws ClassCastException
        // when the view is clicked.
        switch (actionType) {
            case 0:
                MessageViewHolder4.dispatchActionTwoClick((MessageViewHolder4) viewHolder, position, view);
                return;
            default:
                ReplyViewHolder.forwardVoteUpClick((ReplyViewHolder) viewHolder, position, view);
                return;
        }
    }
}
