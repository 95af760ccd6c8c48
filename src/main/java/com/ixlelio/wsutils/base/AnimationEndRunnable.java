/*
 * When run, clears the animation-running flag of the BaseWSActivity reached through the given
 * UploadAnimationEndListener.
 */
package com.ixlelio.wsutils.base;

public final class AnimationEndRunnable implements Runnable {

    final UploadAnimationEndListener listener;

    public AnimationEndRunnable(UploadAnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        BaseWSActivity.clearAnimationRunning(listener.activity);
    }
}
