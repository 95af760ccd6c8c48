/*
 * Captures a view's background drawable and, for TextViews, its current text colour at both ends
 * of a transition. createAnimator tries the background first: when both ends are ColorDrawables of
 * different colours, it sets the end drawable back to the old colour and animates its color
 * property through ArgbEvaluator to the new one. Only when that gives no animator does it compare
 * text colours, set the old one and animate to the new one through an update listener. At most one
 * of the two changes is animated per view.
 */
package transitions;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

/**
 * Animates colour changes: a plain colour background fades from the old to the new colour, and a
 * TextView's text colour does the same.
 */
public class RecolorTransition extends Transition {

    private static final String PROPNAME_BACKGROUND = "transitions:recolor:background";
    private static final String PROPNAME_TEXT_COLOR = "transitions:recolor:textColor";

    private void captureValues(TransitionValues transitionValues) {
        // The Drawable object itself is stored, not its colour, so the end drawable can be
        // animated in place.
        transitionValues.values.put(PROPNAME_BACKGROUND, transitionValues.view.getBackground());
        if (transitionValues.view instanceof TextView) {
            transitionValues.values.put(PROPNAME_TEXT_COLOR,
                    ((TextView) transitionValues.view).getCurrentTextColor());
        }
    }

    @Override
    public void captureStartValues(@NonNull TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(@NonNull TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public Animator createAnimator(@NonNull ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        if (startValues == null || endValues == null) {
            return null;
        }
        final View view = endValues.view;
        Drawable startBackground = (Drawable) startValues.values.get(PROPNAME_BACKGROUND);
        Drawable endBackground = (Drawable) endValues.values.get(PROPNAME_BACKGROUND);
        if (startBackground instanceof ColorDrawable && endBackground instanceof ColorDrawable) {
            ColorDrawable startColor = (ColorDrawable) startBackground;
            ColorDrawable endColor = (ColorDrawable) endBackground;
            // finalColor is read before setColor overwrites it, and the end drawable is set back
            // to the start colour so the view shows the old colour until the animator runs; black
            // 0xFF000000 to white 0xFFFFFFFF passes through the greys.
            if (startColor.getColor() != endColor.getColor()) {
                int finalColor = endColor.getColor();
                endColor.setColor(startColor.getColor());
                return ObjectAnimator.ofObject(endColor, "color", new ArgbEvaluator(),
                        startColor.getColor(), finalColor);
            }
        }
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            Integer start = (Integer) startValues.values.get(PROPNAME_TEXT_COLOR);
            Integer end = (Integer) endValues.values.get(PROPNAME_TEXT_COLOR);
            if (start != null && end != null && !start.equals(end)) {
                // Setting the start colour first keeps the text from showing the end colour before
                // the first update, and each update sets the interpolated ARGB integer.
                textView.setTextColor(start);
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
                animator.addUpdateListener(animation -> textView.setTextColor((Integer) animation.getAnimatedValue()));
                return animator;
            }
        }
        // No colour change, or backgrounds that are not both ColorDrawables on a view that is not
        // a TextView, give no animation.
        return null;
    }
}
