/*
 * Sets an activity's window to full brightness while it is resumed, and restores the brightness
 * captured at construction when it pauses. The activity is held through a weak reference, so once
 * it is collected each adjustment does nothing.
 */
package com.ixlelio.gntutils.observer;

import android.app.Activity;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

public final class ScreenBrightnessLifecycleObserver implements LifecycleObserver {

  private final WeakReference<Activity> activity;
  /**
   * Starts at 0.5 and is replaced by the window's current value when the activity is still
   * reachable; a value of -1 there means no override, which hands brightness back to the system.
   */
  private float defaultScreenBrightness;

  private final void adjustScreenBrightness(float brightness) {
    Activity currentActivity = this.activity.get();
    if(currentActivity != null) {
      WindowManager.LayoutParams attr = currentActivity.getWindow().getAttributes();
      attr.screenBrightness = brightness;
      currentActivity.getWindow().setAttributes(attr);
    }

  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public final void lightDown() {
    this.adjustScreenBrightness(this.defaultScreenBrightness);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public final void lightUp() {
    // 1.0 is the maximum value for a window's screenBrightness.
    this.adjustScreenBrightness(1.0F);
  }

  public ScreenBrightnessLifecycleObserver(WeakReference<Activity> activity) {
    this.activity = activity;
    this.defaultScreenBrightness = 0.5F;
    Activity currentActivity = activity.get();
    if(currentActivity != null) {
      this.defaultScreenBrightness = currentActivity.getWindow().getAttributes().screenBrightness;
    }

  }
}
