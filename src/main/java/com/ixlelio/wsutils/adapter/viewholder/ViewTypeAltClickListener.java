/*
 * Dispatches a click by viewType. A viewType of 0 goes to SongViewHolder.handleActionZero, and any
 * other value goes to PollViewHolder2.performItemClick, each with the stored holder and position.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

/**
 * Listener of the SongViewHolder and PollViewHolder2
 */
public final class ViewTypeAltClickListener implements View.OnClickListener {
    public final BaseViewHolder holder;
    public final int position, viewType;

    public ViewTypeAltClickListener(final BaseViewHolder holder, final int position, final int viewType) {
        this.viewType = viewType;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The holder is cast to the class chosen by viewType, so a mismatched holder and type
        // throws ClassCastException on click.
        switch (viewType) {
            case 0:
                SongViewHolder.handleActionZero((SongViewHolder) holder, view, position);
                break;
            default:
                PollViewHolder2.performItemClick((PollViewHolder2) holder, position, view);
                break;
        }
    }
}
