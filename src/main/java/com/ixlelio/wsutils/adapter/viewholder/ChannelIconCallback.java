/*
 * Picasso callback for a list row's arrow icon. When the load succeeds, it passes the holder's
 * activity and the icon's loaded drawable to ThemeColorUtils.setDrawableColor. A failed load does
 * nothing, so the icon keeps whatever it showed before.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.ixlelio.gntutils.ThemeColorUtils;
import com.squareup.picasso.Callback;

/**
 * Colors the channel's arrow icon once it has been loaded.
 */
public final class ChannelIconCallback implements Callback {

    private final ChannelListViewHolder viewHolder;

    public ChannelIconCallback(final ChannelListViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess() {
        ThemeColorUtils.setDrawableColor(ChannelListViewHolder.getActivity(viewHolder),
                ChannelListViewHolder.getIcon(viewHolder).getDrawable());
    }

    @Override
    public void onError(final Exception e) {

    }
}
