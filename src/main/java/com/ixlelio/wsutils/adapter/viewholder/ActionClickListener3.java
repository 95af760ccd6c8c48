/*
 * Forwards a click to the holder's listener as an action event, passing the clicked view, the
 * codes 0 and 8, the bound position and an empty string.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

public final class ActionClickListener3 implements View.OnClickListener {
    final PostViewHolder4 postViewHolder;
    final int position;

    public ActionClickListener3(PostViewHolder4 holder, int position) {
        this.postViewHolder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PostViewHolder4.getListener(this.postViewHolder).onActionEvent(view, 0, 8, this.position, "");
    }
}
