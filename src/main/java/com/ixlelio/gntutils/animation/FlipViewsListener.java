/*
 * Does the same swap-and-rotate as FlipViewsCallbackListener but with no completion hook. When the
 * first animation ends, it posts a task to the root view that toggles which of the two views is
 * visible and starts the closing Flip3dAnimation on the root.
 */
package com.ixlelio.gntutils.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.ixlelio.gntutils.Flip3dAnimation;

public final class FlipViewsListener implements Animation.AnimationListener {
  final View rootView;
  final boolean isHorizontal;
  final View firstView;
  final View secondView;

  public FlipViewsListener(View rootView, boolean isHorizontal, View firstView, View secondView) {
    this.rootView = rootView;
    this.isHorizontal = isHorizontal;
    this.firstView = firstView;
    this.secondView = secondView;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    try {
      // Swap which of the two views is shown and rotate the root view back into place.
      rootView.post(
              () -> {
                // Read inside the posted task so the center reflects the root's current laid-out
                // size.
                final float centerX = rootView.getWidth() / 2.0f;
                final float centerY = rootView.getHeight() / 2.0f;
                Animation rotation =
                        new Flip3dAnimation(270.0f, 360.0f, centerX, centerY, 310.0f, false, isHorizontal);
                // Exactly one view ends up VISIBLE and the other GONE, whatever their states were
                // before, so repeated flips alternate between them.
                if (firstView.getVisibility() == View.GONE) {
                  firstView.setVisibility(View.VISIBLE);
                  secondView.setVisibility(View.GONE);
                } else {
                  firstView.setVisibility(View.GONE);
                  secondView.setVisibility(View.VISIBLE);
                }
                rotation.setDuration(400);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());
                // The new animation replaces whatever animation the root view was running.
                rootView.startAnimation(rotation);
              });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onAnimationStart(Animation animation) {}

  @Override
  public void onAnimationRepeat(Animation animation) {}
}
