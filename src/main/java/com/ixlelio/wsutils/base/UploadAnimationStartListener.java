/*
 * When the animation it listens to starts, hides the upload text and then scales and fades it back
 * in inside the notification upload layout, passing 0.5f and no listener. End and repeat events do
 * nothing.
 */
package com.ixlelio.wsutils.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.ixlelio.gntutils.animation.Animations;

public final class UploadAnimationStartListener implements Animation.AnimationListener {

    final BaseWSActivity activity;

    public UploadAnimationStartListener(BaseWSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Skipped when the upload text view is absent. The upload layout is cast to ViewGroup, so
        // it must be one.
        if (activity.mUploadText != null) {
            activity.mUploadText.setVisibility(View.INVISIBLE);
            Animations.scaleFadeInAnimation((ViewGroup) activity.mNotificationUploadLayout, activity.mUploadText, 0.5f, null);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
