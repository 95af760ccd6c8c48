/*
 * This callback ties a product image's visibility to its Picasso load result: the image is hidden
 * on error and shown on success, so a reused holder that was hidden becomes visible again.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.squareup.picasso.Callback;

public final class ProductImageCallback implements Callback {
    final ContentViewHolder5 holder;

    public ProductImageCallback(ContentViewHolder5 holder) {
        this.holder = holder;
    }
    @Override
    public void onError(Exception e) {
        if (holder.mProductImage != null) {
            holder.mProductImage.setVisibility(View.GONE);
        }
    }
    @Override
    public void onSuccess() {
        if (holder.mProductImage != null) {
            holder.mProductImage.setVisibility(View.VISIBLE);
        }
    }
}
