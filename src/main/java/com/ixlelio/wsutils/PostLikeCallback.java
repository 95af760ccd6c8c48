/*
 * Handles the result of a like interaction on the fullscreen post. On success it sets the post's
 * liked value to 0 and its like count to the returned count, redraws, and then notifies observers
 * with action code 3. On failure it prints the error and shows the dislike_failed toast.
 */
package com.ixlelio.wsutils;

import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.objects.Interaction;

public final class PostLikeCallback implements InteractionCallback {

    final WSPostFullscreenActivity activity;

    public PostLikeCallback(WSPostFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Interaction interaction) {
        // The post model is updated before refreshUI, so the redraw shows the new count.
        WSPostFullscreenActivity.getPost(activity).setLiked(0);
        WSPostFullscreenActivity.getPost(activity).setNum_likes(interaction.getCount());

        WSPostFullscreenActivity.refreshUI(activity);

        WSPostFullscreenActivity.notifyViewObserverAction(activity, 3);
    }

    @Override
    public void onError(Throwable throwable) {

        throwable.printStackTrace();
        ToastUtils.showToast(WSPostFullscreenActivity.getActivity(activity), StringResources.dislike_failed);
    }
}
