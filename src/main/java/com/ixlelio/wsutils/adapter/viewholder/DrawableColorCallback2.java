/*
 * Picasso callback that, after a successful load, recolours the ChannelViewHolder2's icon drawable
 * through ThemeColorUtils, using the holder's activity. A failed load leaves the icon unchanged.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.ixlelio.gntutils.ThemeColorUtils;
import com.squareup.picasso.Callback;

public final class DrawableColorCallback2 implements Callback {

    final /* synthetic */ ChannelViewHolder2 viewHolder;

    public DrawableColorCallback2(ChannelViewHolder2 viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess() {
        // This runs in onSuccess because only then is the loaded drawable in the icon.
        ThemeColorUtils.setDrawableColor(ChannelViewHolder2.getActivity(viewHolder), ChannelViewHolder2.getIcon(viewHolder).getDrawable());
    }

    @Override
    public void onError(Exception e) {
    }

}
