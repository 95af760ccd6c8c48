/*
 * Picasso callback for a channel holder's icon view. The drawable is read from the view at
 * callback time, so the freshly loaded image is what gets tinted, using the holder's activity. A
 * failed load leaves the icon as it was.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.ixlelio.gntutils.ThemeColorUtils;
import com.squareup.picasso.Callback;

// Tints the icon drawable once its image has loaded.
public final class DrawableColorCallback3 implements Callback {
    final ChannelViewHolder3 holder;

    public DrawableColorCallback3(ChannelViewHolder3 holder) {
        this.holder = holder;
    }

    @Override
    public final void onSuccess() {
        Activity act = ChannelViewHolder3.getActivity(holder);
        Drawable d = ChannelViewHolder3.getIcon(holder).getDrawable();
        ThemeColorUtils.setDrawableColor(act, d);
    }

    @Override
    public final void onError(Exception e) {
    }
}
