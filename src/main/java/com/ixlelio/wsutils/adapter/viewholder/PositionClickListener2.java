/*
 * Click listener that forwards a click, with the position fixed at construction, to the item
 * listener it gets from the holder through ContentViewHolder5's static accessor.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

public final class PositionClickListener2 implements View.OnClickListener {
    final ContentViewHolder5 holder;
    final int position;

    public PositionClickListener2(ContentViewHolder5 holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ContentViewHolder5.getItemClickListener(holder).onItemClick(view, position);
    }
}
