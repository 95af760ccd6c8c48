/*
 * When the animation it listens to ends, posts an AnimationEndRunnable with a 500 ms delay, and
 * that runnable clears the activity's animation-running flag. Start and repeat events are ignored.
 */
package com.ixlelio.wsutils.base;

import android.os.Handler;
import android.view.animation.Animation;

public final class UploadAnimationEndListener implements Animation.AnimationListener {

    final BaseWSActivity activity;

    public UploadAnimationEndListener(BaseWSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // new Handler() binds to the looper of the calling thread.
        new Handler().postDelayed(new AnimationEndRunnable(this), 500);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
