/*
 * Runs a FinishCallback when an Animator ends, for property animations rather than view
 * Animations.
 */
package com.ixlelio.gntutils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorFinishListener extends AnimatorListenerAdapter {
  final FinishCallback callback;

  public AnimatorFinishListener(FinishCallback finishCallback) {
    this.callback = finishCallback;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    // A null callback is skipped; Android also calls onAnimationEnd after a cancel, so a cancelled
    // animator still notifies.
    if (callback != null) {
      callback.onFinish();
    }
  }
}
