/*
 * Receives the result of a like request for a fullscreen post screen and updates that screen's
 * state.
 */
package com.ixlelio.wsutils;

import com.ixlelio.wsutils.objects.Interaction;

public final class LikeCallback implements InteractionCallback {
    final WSPostFullscreenActivity activity;

    public LikeCallback(WSPostFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable throwable) {
        // On failure only a toast is shown, and the post's liked flag and count stay as they were.
        com.ixlelio.gntutils.ToastUtils.showToast(WSPostFullscreenActivity.getActivity(activity), StringResources.like_failed);
    }

    @Override
    public void onSuccess(Interaction interaction) {
        // The post is marked liked and its like count is replaced with the count from the server.
        // Then the UI is refreshed and observers are notified with action code 2.
        WSPostFullscreenActivity.getPost(activity).setLiked(1);
        WSPostFullscreenActivity.getPost(activity).setNum_likes(interaction.getCount());
        WSPostFullscreenActivity.refreshUI(activity);
        WSPostFullscreenActivity.notifyViewObserverAction(activity, 2);
    }
}
