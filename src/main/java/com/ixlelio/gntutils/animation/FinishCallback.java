/*
 * Callback that most listeners in this package invoke once the animation or transition they watch
 * ends.
 */
package com.ixlelio.gntutils.animation;

public interface FinishCallback {
  void onFinish();
}
