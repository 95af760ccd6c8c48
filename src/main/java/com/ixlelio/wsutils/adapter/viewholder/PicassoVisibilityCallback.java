/*
 * A Picasso callback for a WebcamStripeViewHolder that switches between the preview image and its
 * placeholder. On error the placeholder shows, on success the image shows, so after either outcome
 * exactly one of the two is visible.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.squareup.picasso.Callback;

public final class PicassoVisibilityCallback implements Callback {
    final WebcamStripeViewHolder holder;

    public PicassoVisibilityCallback(WebcamStripeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(Exception e) {
        WebcamStripeViewHolder.getPreviewImage(holder).setVisibility(View.GONE);
        WebcamStripeViewHolder.getPreviewImagePlaceholder(holder).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
        WebcamStripeViewHolder.getPreviewImage(holder).setVisibility(View.VISIBLE);
        WebcamStripeViewHolder.getPreviewImagePlaceholder(holder).setVisibility(View.GONE);
    }
}
