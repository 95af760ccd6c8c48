package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.objects.Channel;

/**
 * Long press on a channel row forwards to the holder's listener with action code 0.
 */
public final class ChannelLongClickListener implements View.OnLongClickListener {

    final ChannelViewHolder viewHolder;
    final Channel channel;

    public ChannelLongClickListener(ChannelViewHolder viewHolder, Channel channel) {
        this.viewHolder = viewHolder;
        this.channel = channel;
    }

    @Override
    public boolean onLongClick(View view) {
        if (ChannelViewHolder.getItemClickListener(viewHolder) != null) {
            ChannelViewHolder.getItemClickListener(viewHolder).onActionClick(view, channel, 0);
            return true;
        }

        // Returns false when no listener is set so the long press is not consumed and the view's own handling still runs.
        return false;
    }
}
