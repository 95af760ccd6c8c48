/*
 * Dispatches a row click by type. Type 0 goes to MessageViewHolder.dispatchRespondClick and any
 * other value goes to MessageViewHolder3.handleActionTwo, each with the stored position and the
 * clicked view. The holder must belong to the class the type selects, or the cast throws
 * ClassCastException.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class ViewHolderClickListener2 implements View.OnClickListener {

    public final int type;
    public final BaseViewHolder holder;
    public final int position;

    public ViewHolderClickListener2(BaseViewHolder holder, int position, int type) {
        this.type = type;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MessageViewHolder.dispatchRespondClick((MessageViewHolder) this.holder, this.position, view);
                return;
            default:
                MessageViewHolder3.handleActionTwo((MessageViewHolder3) this.holder, this.position, view);
        }
    }
}
