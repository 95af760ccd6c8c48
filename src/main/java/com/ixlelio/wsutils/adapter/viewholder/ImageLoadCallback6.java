/*
 * Picasso callback for a MessageViewHolder3 image: a successful load clears the holder's message
 * text, and an error leaves the text unchanged.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.squareup.picasso.Callback;

public final class ImageLoadCallback6 implements Callback {
    final MessageViewHolder3 messageViewHolder;

    public ImageLoadCallback6(final MessageViewHolder3 holder) {
        messageViewHolder = holder;
    }

    @Override
    public void onSuccess() {
        MessageViewHolder3.getMessageText(messageViewHolder).setText("");
    }

    @Override
    public void onError(final Exception e) { }
}
