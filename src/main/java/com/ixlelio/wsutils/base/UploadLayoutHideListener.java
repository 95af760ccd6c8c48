/*
 * When the animation it listens to ends, sets the activity's notification upload layout to GONE so
 * the layout no longer takes space. Start and repeat do nothing.
 */
package com.ixlelio.wsutils.base;

import android.view.View;
import android.view.animation.Animation;

public final class UploadLayoutHideListener implements Animation.AnimationListener {

    final BaseWSActivity activity;

    public UploadLayoutHideListener(BaseWSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mNotificationUploadLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
