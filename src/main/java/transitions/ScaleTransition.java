/*
 * Runs only for views that appear or disappear, since it extends Visibility. Both onAppear and
 * onDisappear build an AnimatorSet that animates scaleX and scaleY together between
 * disappearedScale and 1.
 */
package transitions;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

/**
 * Scales appearing views from the given scale up to full size, and disappearing views from full
 * size down to it.
 */
public class ScaleTransition extends Visibility {

    /**
     * Scale at the hidden end: 0 makes views grow from nothing and shrink to nothing, while 0.5
     * starts and ends at half size.
     */
    private final float disappearedScale;

    public ScaleTransition(float disappearedScale) {
        this.disappearedScale = disappearedScale;
    }

    private static Animator scale(View view, float from, float to) {
        AnimatorSet set = new AnimatorSet();
        // Scaling happens around the view's pivot, which by default is its centre, so the view
        // stays centred while it scales.
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to));
        return set;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues,
                             TransitionValues endValues) {
        return scale(view, disappearedScale, 1f);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues,
                                TransitionValues endValues) {
        return scale(view, 1f, disappearedScale);
    }
}
