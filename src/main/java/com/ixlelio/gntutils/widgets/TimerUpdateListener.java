package com.ixlelio.gntutils.widgets;

import android.animation.ValueAnimator;

/**
 * Pushes the timer animator's progress (0 to 1) into a {@link GNTVideoButton}.
 */
final class TimerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final GNTVideoButton button;

    TimerUpdateListener(GNTVideoButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float animator such as ValueAnimator.ofFloat; other value types throw
        // ClassCastException.
        GNTVideoButton.applyProgress(button, (float) animation.getAnimatedValue());
    }
}
