/*
 * Click listener that forwards a click to the action listener held by a PostViewHolder4, passing
 * the clicked view, the fixed values 0 and 9, and the position captured at construction.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

public final class ActionClickListener4 implements View.OnClickListener {

    final PostViewHolder4 holder;
    final int position;

    public ActionClickListener4(PostViewHolder4 holder, int position) {
        this.holder = holder;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        PostViewHolder4.getListener(this.holder).onActionEvent(v, 0, 9, this.position, "");
    }

}
