package com.ixlelio.wsutils;

import android.view.View;

/**
 * The like button of the fullscreen post: a tap likes the post, or unlikes it when already liked.
 */
public final class LikeClickDispatcher implements View.OnClickListener {
    final WSPostFullscreenActivity activity;
    final int dispatchIndex;

    public LikeClickDispatcher(WSPostFullscreenActivity activity, int dispatchIndex) {
        this.activity = activity;
        this.dispatchIndex = dispatchIndex;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is passed on, and the activity decides whether the tap likes or unlikes.
        WSPostFullscreenActivity.likePostFromView(activity, view);
    }
}
