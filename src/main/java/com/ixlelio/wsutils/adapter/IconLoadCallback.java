/*
 * Picasso callback for a holder's icon load: success does nothing, and failure makes the holder
 * show its default icon.
 */
package com.ixlelio.wsutils.adapter;

import com.squareup.picasso.Callback;

public final class IconLoadCallback implements Callback {
    final ContainerViewHolder holder;
    public IconLoadCallback(ContainerViewHolder h) {
        holder = h;
    }
    
    @Override
    public void onSuccess() {}
    
    @Override
    public void onError(Exception exception) {
        ContainerViewHolder.retryDefaultIcon(holder);
    }
}
