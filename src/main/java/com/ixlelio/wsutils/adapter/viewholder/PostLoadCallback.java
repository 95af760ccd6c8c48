package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.squareup.picasso.Callback;

// Posts a follow-up task on the item view once the background image has loaded.
public final class PostLoadCallback implements Callback {
    final ContentImageCallback3 owner;

    public PostLoadCallback(ContentImageCallback3 owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess() {
        // Posting defers the work until after the current layout pass of the item view.
        View root = owner.holder.itemView;
        root.post(new LayoutSizeRunnable(this));
    }

    @Override
    public final void onError(Exception e) {
    }
}
