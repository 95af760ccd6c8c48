/*
 * Turns the end of an androidx Transition into a FinishCallback call; a null callback makes the
 * listener do nothing at all.
 */
package com.ixlelio.gntutils.animation;

import androidx.transition.Transition;

public final class TransitionEndCallbackListener implements Transition.TransitionListener {
  final FinishCallback callback;

  public TransitionEndCallbackListener(FinishCallback finishCallback) {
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
   * The cancel, pause and resume events below never reach the callback.
   */
  @Override
  public void onTransitionCancel(Transition transition) {}

  @Override
  public void onTransitionPause(Transition transition) {}

  @Override
  public void onTransitionResume(Transition transition) {}
}
