/*
 * Records each TextView's text as a String at both ends of a scene change, and createAnimator
 * builds an alpha animation only when changeBehavior is CHANGE_BEHAVIOR_IN and the two recorded
 * texts differ. The animator fades the end view from fully transparent up to the alpha it has at
 * that moment. The new text is already set, so the old text is never animated out.
 */
package transitions;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

/**
 * Animates a TextView's text change: with CHANGE_BEHAVIOR_IN the new text fades in; with the
 * default CHANGE_BEHAVIOR_KEEP the text just changes.
 */
public class ChangeTextTransition extends Transition {

    public static final int CHANGE_BEHAVIOR_KEEP = 0;
    public static final int CHANGE_BEHAVIOR_IN = 2;

    /**
     * All transitions on a view share TransitionValues.values, so this key carries a prefix to
     * avoid clashes.
     */
    private static final String PROPNAME_TEXT = "transitions:changetext:text";

    public int changeBehavior = CHANGE_BEHAVIOR_KEEP;

    private void captureValues(TransitionValues transitionValues) {
        if (transitionValues.view instanceof TextView) {
            // String.valueOf turns any CharSequence, spans included, into plain text so that
            // equals compares content; a null text is stored as "null".
            transitionValues.values.put(PROPNAME_TEXT,
                    String.valueOf(((TextView) transitionValues.view).getText()));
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
        if (startValues == null || endValues == null || changeBehavior != CHANGE_BEHAVIOR_IN) {
            return null;
        }
        Object startText = startValues.values.get(PROPNAME_TEXT);
        Object endText = endValues.values.get(PROPNAME_TEXT);
        // A view that was not a TextView at the start has no recorded text and gets no animator,
        // and unchanged text gets none either.
        if (startText == null || startText.equals(endText)) {
            return null;
        }
        View view = endValues.view;
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, view.getAlpha());
    }
}
