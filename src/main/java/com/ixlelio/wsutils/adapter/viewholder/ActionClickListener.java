/*
 * Forwards a tap to the item click listener of a StreamViewHolder as action code 3, with the
 * position captured when this listener was created.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

public final class ActionClickListener
        implements View.OnClickListener {

    final StreamViewHolder viewHolder;
    final int position;

    public ActionClickListener(StreamViewHolder viewHolder, int position) {
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        StreamViewHolder.getItemClickListener(viewHolder).onActionClick(view, 3, position);
    }
}
