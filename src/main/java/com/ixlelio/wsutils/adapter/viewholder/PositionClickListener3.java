/*
 * Click handler for an AppViewHolder3 row that reports action code 9 with the bound position, but
 * only when the holder has a listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.FollowingActionListener;

public final class PositionClickListener3 implements View.OnClickListener {

    final /* synthetic */ AppViewHolder3 viewHolder;
    final /* synthetic */ int position;

    public PositionClickListener3(AppViewHolder3 viewHolder, int position) {
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        // The listener is cast to FollowingActionListener, and the call passes the code before the
        // position.
        if (AppViewHolder3.getItemClickListener(viewHolder) != null) {
            ((FollowingActionListener) AppViewHolder3.getItemClickListener(viewHolder)).onActionClick(viewHolder.itemView, 9, position);
        }
    }

}
