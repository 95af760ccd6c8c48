/*
 * Wraps a FinishCallback as an androidx Transition listener that fires on the end event alone,
 * skipping a null callback.
 */
package com.ixlelio.gntutils.animation;

import androidx.transition.Transition;

public final class TransitionEndCallback implements Transition.TransitionListener {
  final FinishCallback callback;

  public TransitionEndCallback(FinishCallback finishCallback) {
    this.callback = finishCallback;
  }

  @Override
  public void onTransitionEnd(Transition transition) {
    if (callback != null) {
      callback.onFinish();
    }
  }

  @Override
  public void onTransitionStart(Transition transition) {}

  /**
   * A cancel is ignored here; any notification depends on onTransitionEnd being called.
   */
  @Override
  public void onTransitionCancel(Transition transition) {}

  @Override
  public void onTransitionPause(Transition transition) {}

  @Override
  public void onTransitionResume(Transition transition) {}
}
