/*
 * Picasso callback for a StreamItemViewHolder that makes the row visible however the load ends. On
 * success it also paints the background view with a translucent black colour resource at alpha
 * 240/255.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.ColorResources;
import com.squareup.picasso.Callback;
import androidx.core.content.res.ResourcesCompat;

public final class ImageLoadCallback2 implements Callback {

    final /* synthetic */ StreamItemViewHolder viewHolder;

    public ImageLoadCallback2(StreamItemViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess() {
        viewHolder.itemView.setVisibility(View.VISIBLE);
        int color = ResourcesCompat.getColor(StreamItemViewHolder.getActivity(viewHolder).getResources(), ColorResources.BlackTransparent44, null);
        StreamItemViewHolder.getBackground(viewHolder).setBackgroundColor(color);
        // 240 / 255 is about 0.94, applied as view alpha on top of the colour resource's own
        // transparency.
        int alpha = 240;
        StreamItemViewHolder.getBackground(viewHolder).setAlpha(alpha / 255f);

    }

    @Override
    public void onError(Exception e) {
        // The row is shown on failure too, so a broken image never keeps it hidden.
        viewHolder.itemView.setVisibility(View.VISIBLE);
    }
}
