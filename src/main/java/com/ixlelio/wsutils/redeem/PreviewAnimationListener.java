/*
 * Watches an animation on a BaseQrFragment's preview. When that animation ends, it posts a flip-in
 * that turns the preview from 270 to 360 degrees about its centre over 300 ms and keeps the final
 * state. startRevealAnimation runs the same flip directly.
 */
package com.ixlelio.wsutils.redeem;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.ixlelio.gntutils.Flip3dAnimation;

public final class PreviewAnimationListener implements Animation.AnimationListener {
    final BaseQrFragment fragment;

    private PreviewAnimationListener(BaseQrFragment fragment) {
        this.fragment = fragment;
    }

    // The int argument is not used
    public PreviewAnimationListener(BaseQrFragment fragment, int ignored) {
        this(fragment);
    }

    private void runRevealAnimation() {
        this.fragment.mPreview.setVisibility(View.VISIBLE);
        // The pivot comes from the preview's current size, so the preview should already be laid
        // out; otherwise the centre is 0,0.
        float centerX = ((float) this.fragment.mPreview.getWidth()) / 2.0f;
        float centerY = ((float) this.fragment.mPreview.getHeight()) / 2.0f;
        Flip3dAnimation rotation = new Flip3dAnimation(270.0f, 360.0f, centerX, centerY, 310.0f, false);
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        this.fragment.mPreview.startAnimation(rotation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Skipped when the fragment has no preview view. Posting defers the flip to the preview's
        // message queue.
        if (this.fragment.mPreview != null) {
            this.fragment.mPreview.post(this::runRevealAnimation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public static void startRevealAnimation(PreviewAnimationListener animationListener) {
        animationListener.runRevealAnimation();
    }
}
