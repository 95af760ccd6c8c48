/*
 * Forwards a click to the TitleIconViewHolder's item listener, using the position fixed when this
 * listener was built, and does nothing when the holder has no listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.adapter.ContextMenuClickListener;
import com.ixlelio.wsutils.popups.ContextMenuItemClickListener;

public final class ItemClickListener2 implements View.OnClickListener {
    final TitleIconViewHolder holder;
    final int position;

    public ItemClickListener2(TitleIconViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The listener must also implement ContextMenuItemClickListener, or the cast throws
        // ClassCastException.
        if (TitleIconViewHolder.getItemClickListener(holder) != null) {
            ContextMenuClickListener listener = TitleIconViewHolder.getItemClickListener(holder);
            ((ContextMenuItemClickListener) listener).OnItemClick(view, position);
        }
    }
}
