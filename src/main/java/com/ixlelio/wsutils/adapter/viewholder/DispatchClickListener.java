/*
 * Routes a click to one of three holder types by an integer code: 0 goes to VoucherViewHolder, 1
 * to MessageViewHolder4, and any other value to ReplyViewHolder.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class DispatchClickListener implements View.OnClickListener {
    public final BaseViewHolder target;

    public final int position;

    public final int type;

    public DispatchClickListener(BaseViewHolder target, int position, int type) {

        this.type = type;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        // The target is cast to the type that matches the code, so pairing a code with the wrong
        // holder throws ClassCastException on click.
        switch (type) {
            case 0 -> VoucherViewHolder.dispatchItemClick((VoucherViewHolder) target, position, view);
            case 1 -> MessageViewHolder4.dispatchRowClick((MessageViewHolder4) target, position, view);
            default -> ReplyViewHolder.forwardReplyClick((ReplyViewHolder) target, position, view);
        }
    }
}
