/*
 * Forwards a click to the holder's item-click listener as action 2, with the position fixed at
 * construction; the listener is not null-checked.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    final StreamViewHolder viewHolder;
    final int position;

    public ActionClickListener2(StreamViewHolder viewHolder, int position) {
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        StreamViewHolder.getItemClickListener(viewHolder).onActionClick(v, 2, position);
    }
}
