/*
 * Serves several holder types with one click listener class. The kind value chosen at creation
 * decides which holder method receives the click, together with the captured position and the
 * clicked view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class DispatchClickListener3 implements View.OnClickListener {
    public final int kind;
    public final BaseViewHolder holder;
    public final int position;

    public DispatchClickListener3(final BaseViewHolder viewHolder, final int position, final int kind) {
        this.kind = kind; holder = viewHolder; this.position = position;
    }

    @Override
    public final void onClick(final View v) {
        // Kind 0 goes to content, 1 to category, 2 to the post share action, and any other value
        // to the reply handler. The holder must match the kind, or the cast throws
        // ClassCastException.
        switch (kind) {
            case 0: {
                ContentViewHolder9.dispatchItemClick((ContentViewHolder9) holder, position, v);

                return;
            }
            case 1: {
                CategoryViewHolder.dispatchItemClick((CategoryViewHolder) holder, position, v);

                return;
            }
            case 2: {
                ((PostViewHolder2) holder).shareAction(position, v);

                return;
            }
            default: {
                ReplyViewHolder2.handleReplyClick((ReplyViewHolder2) holder, position, v);
            }
        }
    }
}
