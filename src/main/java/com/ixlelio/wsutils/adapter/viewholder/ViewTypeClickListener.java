/*
 * Click dispatcher shared by several holder types. A viewType of 0 calls NewsViewHolder's
 * invokeItemClick, 1 calls ChannelViewHolder3.handleItemClick, and any other value calls
 * PostViewHolder2's tapItem, each with the stored position and the clicked view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

/**
 * Listener of the NewsViewHolder, ChannelViewHolder3 and PostViewHolder2
 */
public final class ViewTypeClickListener implements View.OnClickListener {
    public final BaseViewHolder holder;
    public final int position, viewType;

    public ViewTypeClickListener(final BaseViewHolder holder, final int position, final int viewType) {
        this.viewType = viewType;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Each case casts the holder, so the viewType given at construction must match the
        // holder's class or the click throws ClassCastException.
        switch (viewType) {
            case 0:
                ((NewsViewHolder) holder).invokeItemClick(position, view);
                break;
            case 1:
                ChannelViewHolder3.handleItemClick((ChannelViewHolder3) holder, position, view);
                break;
            default:
                ((PostViewHolder2) holder).tapItem(position, view);
                break;
        }
    }
}
