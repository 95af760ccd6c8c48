/*
 * Picasso callback for AppViewHolder7. After a successful image load, it asks the holder to update
 * its matrix. Load errors are ignored.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.squareup.picasso.Callback;

public final class MatrixUpdateCallback implements Callback {

    final AppViewHolder7 viewHolder;


    public MatrixUpdateCallback(AppViewHolder7 viewHolder) {

        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess() {

        AppViewHolder7.updateMatrix(viewHolder);
    }

    @Override
    public void onError(Exception e) {

    }
}
