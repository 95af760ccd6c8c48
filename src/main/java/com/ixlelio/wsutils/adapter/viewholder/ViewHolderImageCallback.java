/*
 * Picasso callback for an AppViewHolder6 image. A successful load makes the holder apply its image
 * matrix; load errors are ignored.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.squareup.picasso.Callback;

public final class ViewHolderImageCallback implements Callback {
    final AppViewHolder6 viewHolder;

    public ViewHolderImageCallback(AppViewHolder6 viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onError(Exception ex) {
    }

    @Override
    public void onSuccess() {
        AppViewHolder6.dispatchApplyImageMatrix(this.viewHolder);
    }
}
