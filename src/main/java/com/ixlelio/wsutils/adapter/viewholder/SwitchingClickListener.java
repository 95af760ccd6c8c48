/*
 * Stores a holder, position and mode, and on click routes by mode. Mode 0 casts the holder to
 * PostViewHolder and calls dispatchImageClick. Every other mode casts it to MessageViewHolder3 and
 * calls handleActionZero. The holder type must match the mode, or the cast throws
 * ClassCastException when the click happens.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

/**
 * A click listener that dispatches to different callbacks based on an internal mode.
 */
public final class SwitchingClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseViewHolder holder;
    public final int position;

    public SwitchingClickListener(BaseViewHolder holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                PostViewHolder.dispatchImageClick((PostViewHolder) holder, position, view);
                break;
            default:
                MessageViewHolder3.handleActionZero((MessageViewHolder3) holder, position, view);
                break;
        }
    }
}
