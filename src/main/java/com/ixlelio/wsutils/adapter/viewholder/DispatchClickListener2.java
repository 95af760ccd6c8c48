/*
 * A single click listener serves three holder types, and the type code picks the handler. 0 goes
 * to SongViewHolder, 1 goes to PostViewHolder7, and any other value goes to PostViewHolder3.
 * viewHolder must be the class that matches the type, or the cast throws.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class DispatchClickListener2 implements View.OnClickListener {
    public final int type;
    public final BaseViewHolder viewHolder;
    public final int position;

    public DispatchClickListener2(BaseViewHolder viewHolder, int position, int type) {
        this.type = type;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                SongViewHolder.handleActionTwo((SongViewHolder)viewHolder, view, position);
                return;
            }
            case 1: {
                PostViewHolder7.dispatchImageClick((PostViewHolder7)viewHolder, position, view);
                return;
            }
        }
        // Reached for every type other than 0 and 1, because those cases return early.
        PostViewHolder3.runItemClickAlt((PostViewHolder3)viewHolder, position, view);
    }
}
