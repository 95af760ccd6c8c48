package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

/**
 * One click listener shared by several holder types; kind picks the handler and holder must match
 * it or the cast throws.
 */
public final class DispatchClickListener3 implements View.OnClickListener {
    public final int kind;
    public final BaseViewHolder holder;
    public final int position;

    public DispatchClickListener3(final BaseViewHolder viewHolder, final int i, final int kind) {
        this.kind = kind; holder = viewHolder; position = i;
    }

    @Override
    public final void onClick(final View v) {
        final int i = kind;
        final int pos = position;
        final BaseViewHolder holder2 = holder;

        switch (i) {
            case 0: {
                ContentViewHolder9.dispatchItemClick((ContentViewHolder9) holder2, pos, v);

                return;
            }
            case 1: {
                CategoryViewHolder.dispatchItemClick((CategoryViewHolder) holder2, pos, v);

                return;
            }
            case 2: {
                ((PostViewHolder2) holder2).shareAction(pos, v);

                return;
            }
            // Any kind other than 0 to 2 is treated as a reply click.
            default: {
                ReplyViewHolder2.handleReplyClick((ReplyViewHolder2) holder2, pos, v);
            }
        }
    }
}
