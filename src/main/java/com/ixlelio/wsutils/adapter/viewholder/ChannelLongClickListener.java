package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.objects.Channel;

/**
 * Long press on a channel row forwards to the holder's listener with action code 0.
 */
public final class ChannelLongClickListener implements View.OnLongClickListener {

    final ChannelViewHolder this$0;
    final Channel val$channel;

    public ChannelLongClickListener(ChannelViewHolder channelviewholder, Channel channel) {
        this$0 = channelviewholder;
        val$channel = channel;
    }

    @Override
    public boolean onLongClick(View view) {
        if (ChannelViewHolder.getItemClickListener(this$0) != null) {
            ChannelViewHolder.getItemClickListener(this$0).onActionClick(view, val$channel, 0);
            return true;
        }

        // Returns false when no listener is set so the long press is not consumed and the view's own handling still runs.
        return false;
    }
}
