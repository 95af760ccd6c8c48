/*
 * Picasso callback that, once an image has loaded into a ChannelDetailViewHolder's icon, tints
 * that icon's current drawable through ThemeColorUtils with the holder's activity; a failed load
 * leaves the icon as it is.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.ixlelio.gntutils.ThemeColorUtils;
import com.squareup.picasso.Callback;

public final class DrawableColorCallback implements Callback {

    final ChannelDetailViewHolder viewHolder;

    public DrawableColorCallback(ChannelDetailViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onError(Exception error) {
    }

    @Override
    public void onSuccess() {
        ThemeColorUtils.setDrawableColor(
                ChannelDetailViewHolder.getActivity(viewHolder),
                ChannelDetailViewHolder.getIcon(viewHolder)
                        .getDrawable()
        );
    }
}
