/*
 * Click handler holding a CartItemViewHolder and a fixed position. Each click forwards the view,
 * that position and action code 1 to the holder's item click listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

/**
 * Listener of the CartItem-ViewHolder
 */
public final class PositionClickListener4 implements View.OnClickListener {
    final CartItemViewHolder viewHolder;
    final int position;

    public PositionClickListener4(final CartItemViewHolder holder, final int pos) {
        this.viewHolder = holder;
        this.position = pos;
    }

    @Override
    public void onClick(View view) {
        CartItemViewHolder.getOnItemClickListener(viewHolder).onActionClick(
                view, position, 1);
    }
}
