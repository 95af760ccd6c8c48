/*
 * Forwards a click to the holder's item listener with the position captured at construction; the
 * listener is used without a null check.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

public final class ItemPositionClickListener implements View.OnClickListener {
    final ChannelListViewHolder viewHolder;
    final int position;

    public ItemPositionClickListener(ChannelListViewHolder viewHolder, int position) {
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ChannelListViewHolder.getItemClickListener(viewHolder).onItemClick(v, position);
    }
}
