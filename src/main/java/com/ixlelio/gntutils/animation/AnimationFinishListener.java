/*
 * Adapts a view Animation's end event to a FinishCallback, so a caller can pass one callback
 * instead of a full Animation.AnimationListener.
 */
package com.ixlelio.gntutils.animation;

import android.view.animation.Animation;

public final class AnimationFinishListener implements Animation.AnimationListener {
  /**
   * May be null; onAnimationEnd then does nothing, and the start and repeat events are always
   * ignored.
   */
  final FinishCallback callback;

  public AnimationFinishListener(FinishCallback finishCallback) {
    this.callback = finishCallback;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if (callback != null) {
      callback.onFinish();
    }
  }

  @Override
  public void onAnimationStart(Animation animation) {}

  @Override
  public void onAnimationRepeat(Animation animation) {}
}
