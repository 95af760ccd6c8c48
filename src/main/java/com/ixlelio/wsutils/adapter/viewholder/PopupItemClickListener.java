/*
 * Forwards a click in a TitleViewHolder2 row to that holder's item click listener as a sub-menu
 * click, with the position captured at creation. When there is no listener, nothing happens.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.popups.SubMenuItemClickListener;

public final class PopupItemClickListener implements View.OnClickListener {
    final TitleViewHolder2 titleViewHolder; final int position;

    public PopupItemClickListener(final TitleViewHolder2 holder, final int position) {
        titleViewHolder = holder; this.position = position;
    }

    @Override
    public void onClick(final View v) {
        // The listener is fetched through the static accessor and cast to
        // SubMenuItemClickListener; a listener of any other type throws ClassCastException.
        if (TitleViewHolder2.getItemClickListener(titleViewHolder) != null) {
            ((SubMenuItemClickListener) TitleViewHolder2.getItemClickListener(titleViewHolder)).OnItemClick(v, position);
        }
    }
}
