/*
 * Static helpers that animate Android views with circular reveals, fades, 3D flips, rotations,
 * text swaps, blinks, recoloring and scale-plus-fade effects. Each method does one of two things.
 * It either builds an androidx transition, calls TransitionManager.beginDelayedTransition on a
 * scene root and then changes a property such as visibility, rotation, text or drawable so the
 * transition animates that change, or it builds an Animator or Animation and starts it directly.
 * Overloads taking a FinishCallback hand it to a listener object attached to the transition or
 * animation. Several catch blocks put the view straight into its end state instead, and the two
 * reveal overloads with a callback also invoke it there.
 */
package com.ixlelio.gntutils.animation;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.Flip3dAnimation;
import com.ixlelio.gntutils.ThemeColorUtils;

import androidx.core.content.res.ResourcesCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import transitions.ChangeTextTransition;
import transitions.RecolorTransition;
import transitions.ScaleTransition;

public final class Animations {

    /**
     * Orientation value for enterReveal that grows the circle from the view's center; any value
     * other than ANIM_TOP behaves the same, since only ANIM_TOP is tested.
     */
    public static final int ANIM_DEFAULT = 1;

    /**
     * Orientation value for enterReveal that moves the circle's center to the middle of the top
     * edge and uses the full larger dimension as the end radius instead of half of it.
     */
    public static final int ANIM_TOP = 2;

    /**
     * Private so the class cannot be instantiated; every member is static and no mutable state is
     * kept.
     */
    private Animations() {
    }

    /**
     * TargetApi only silences lint and adds no runtime check, so callers must already be on
     * Lollipop or later, where ViewAnimationUtils.createCircularReveal exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void enterReveal(final View view, int animOrientation) {
        if (view == null)
            return;
        // The view is hidden first and made visible again just before the animator starts, or in
        // the catch block, so every path past the null check leaves it VISIBLE.
        view.setVisibility(View.INVISIBLE);
        // For a view measured and laid out at 400x200, cx is 200, cy is 100 and the end radius is
        // max(400, 200) / 2 = 200; integer division drops the half pixel of odd sizes, and before
        // layout all three are 0.
        int cx = view.getMeasuredWidth() / 2;
        int cy = view.getMeasuredHeight() / 2;
        int revealRadius = Math.max(view.getWidth(), view.getHeight()) / 2;
        // With ANIM_TOP the same 400x200 view gets cy 0 and an end radius of 400, so the circle
        // starts at the top-center point.
        if (animOrientation == ANIM_TOP) {
            cy = 0;
            revealRadius = Math.max(view.getWidth(), view.getHeight());
        }
        try {
            // create the animator for this view (the start radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, revealRadius);
            // make the view visible and start the animation
            view.setVisibility(View.VISIBLE);
            anim.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            view.setVisibility(View.VISIBLE);
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void exitReveal(final View view) {
        if (view == null)
            return;
        // The circle shrinks from half the larger side to 0, e.g. from 200 to 0 for a 400x200
        // view, centered on the measured midpoint.
        int cx = view.getMeasuredWidth() / 2;
        int cy = view.getMeasuredHeight() / 2;
        int initialRadius = Math.max(view.getWidth(), view.getHeight()) / 2;
        try {
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);
            // The listener receives the view; on the success path this method itself never changes
            // the view's visibility.
            anim.addListener(new HideOnAnimatorEndListener(view));
            anim.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // If the reveal cannot be created or started, the view is set GONE immediately, so it
            // also gives up its layout space.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The fade lasts 800 ms with a fast-out-slow-in curve, and the view's direct parent serves as
     * the scene root.
     */
    public static void fadeInAnimation(final View view) {
        try {
            TransitionSet set = new TransitionSet();
            Transition fade = new Fade();
            fade.setDuration(800);
            set.addTransition(fade);
            set.setInterpolator(new FastOutSlowInInterpolator());
            if (view != null) {
                // beginDelayedTransition records the current state first, so only the visibility
                // change made after it is animated; reversing the two calls would show the view
                // instantly. The cast requires the parent to be a ViewGroup.
                TransitionManager.beginDelayedTransition((ViewGroup) view.getParent(), set);
                view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback shows both the view and its parent without animation; this repeats the
            // parent cast, so it relies on the same ViewGroup parent.
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                ((ViewGroup) view.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    public static void fadeOutAnimation(final View view) {
        try {
            TransitionSet set = new TransitionSet();
            Transition fade = new Fade();
            set.addTransition(fade);
            // The fade keeps its default duration, but the whole set waits 10 ms before starting.
            set.setStartDelay(10);
            set.setInterpolator(new LinearOutSlowInInterpolator());
            if (view != null) {
                TransitionManager.beginDelayedTransition((ViewGroup) view.getParent(), set);
                view.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
                ((ViewGroup) view.getParent()).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rotates the view from 0 to 90 degrees about its center over 250 ms with an accelerating
     * curve. Both faces and faceBack go to FlipViewsListener, which runs when the rotation ends;
     * any swap of faces or second half-turn happens there.
     */
    public static void flipAnimation(final View view, final View frontView, final View backView,
                                     final boolean faceBack) {
        try {
            // The pivot is the laid-out center, e.g. 200 and 100 for a 400x200 view; a null view
            // throws here and ends in the catch below.
            float centerX = view.getWidth() / 2.0f;
            float centerY = view.getHeight() / 2.0f;

            // Create a new 3D rotation with the supplied parameter
            // The animation listener is used to trigger the next animation
            Flip3dAnimation rotation =
                    new Flip3dAnimation(0, 90, centerX, centerY, 310.0f, true, faceBack);
            rotation.setDuration(250);
            // fillAfter keeps the end transform once the animation finishes, so the view stays at
            // 90 degrees instead of snapping back before the listener acts.
            rotation.setFillAfter(true);
            rotation.setInterpolator(new AccelerateInterpolator());
            rotation.setAnimationListener(new FlipViewsListener(view, faceBack, frontView, backView));
            view.startAnimation(rotation);
        } catch (Exception e) {

            // Failures are only logged; the views are left in whatever state they had.
            e.printStackTrace();
        }
    }

    /**
     * Rota la vista hasta el ángulo indicado mediante una transición.
     */
    public static void rotateAnimation(final View view, final int degree) {
        // A null view is ignored, but a non-null one must have a ViewGroup parent, since that
        // parent becomes the scene root.
        if (view == null)
            return;
        ViewGroup sceneRoot = (ViewGroup) view.getParent();
        Transition mRotateTransition = new ChangeTransform();
        // ChangeTransform animates the rotation set on the next line. The degree is absolute, not
        // added, so calling twice with 90 animates only the first time.
        TransitionManager.beginDelayedTransition(sceneRoot, mRotateTransition);
        view.setRotation(degree);
    }

    /**
     * Same geometry as the two-argument enterReveal, with the reveal's duration in milliseconds
     * set by the caller.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void enterReveal(final View view, final int animType, final long duration) {
        if (view == null)
            return;
        view.setVisibility(View.INVISIBLE);
        int cx = view.getMeasuredWidth() / 2;
        int cy = view.getMeasuredHeight() / 2;
        int revealRadius = Math.max(view.getWidth(), view.getHeight()) / 2;
        if (animType == ANIM_TOP) {
            cy = 0;
            revealRadius = Math.max(view.getWidth(), view.getHeight());
        }
        try {
            // create the animator for this view (the start radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, revealRadius);
            // make the view visible and start the animation
            view.setVisibility(View.VISIBLE);
            // The duration is set after the view is made visible but before start, so it applies
            // to this run.
            anim.setDuration(duration);
            anim.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            view.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void exitReveal(final View view, final FinishCallback callback) {
        if (view == null)
            return;
        int cx = view.getMeasuredWidth() / 2;
        int cy = view.getMeasuredHeight() / 2;
        int initialRadius = Math.max(view.getWidth(), view.getHeight()) / 2;
        try {
            // create the animation (the final radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);
            // make the view invisible when the animation is done
            anim.addListener(new HideAndFinishListener(view, callback));
            anim.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            view.setVisibility(View.GONE);
            // On failure the view is hidden at once and a non-null callback is invoked directly,
            // so a caller waiting on it is still notified.
            if (callback != null)
                callback.onFinish();
        }
    }

    /**
     * The caller chooses the scene root, which may be an ancestor higher than the direct parent so
     * that changes across a larger subtree animate. With a null sceneRoot the view is shown
     * immediately and the set, with its listener, is never started.
     */
    public static void fadeInAnimation(final ViewGroup sceneRoot, final View view, FinishCallback callback) {
        try {
            TransitionSet set = new TransitionSet();
            Transition fade = new Fade();
            fade.setDuration(400);
            set.addTransition(fade);
            // A 400 ms fade with a fast-out-linear-in curve, shorter than the 800 ms of the
            // single-argument fade-in.
            set.setInterpolator(new FastOutLinearInInterpolator());
            // The callback is handed to TransitionFinishHook, attached before the transition
            // begins so the set's events reach it.
            set.addListener(new TransitionFinishHook(callback));
            if (sceneRoot != null) {
                TransitionManager.beginDelayedTransition(sceneRoot, set);
            }
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            if (sceneRoot != null) {
                sceneRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void fadeOutAnimation(final View view, final FinishCallback callback) {
        try {
            TransitionSet set = new TransitionSet();
            Transition fade = new Fade();
            set.addTransition(fade);
            set.setStartDelay(10);
            set.setInterpolator(new LinearOutSlowInInterpolator());
            // The callback is handed to TransitionEndCallback. Its listener only gets events if
            // the transition actually begins, which needs a non-null view with a ViewGroup parent.
            set.addListener(new TransitionEndCallback(callback));
            if (view != null) {
                TransitionManager.beginDelayedTransition((ViewGroup) view.getParent(), set);
                view.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (view != null) {
                // Fallback hides the view and its parent without animation; the callback is not
                // invoked on this path.
                view.setVisibility(View.INVISIBLE);
                ((ViewGroup) view.getParent()).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rota un par de vistas contenidas en la imagen para conseguir el cambio de una vista a otra.
     *
     * @param view      Es la vista principal que contiene los otros dos
     * @param frontView Es la vista que se mostrara al principio
     * @param backView  Es la vista que se mostrara despues
     * @param callback  Callback que se ejecuta al finalizar la animacion
     */
    public static void flipAnimation(final View view, final View frontView, final View backView,
                                     final boolean faceBack, final FinishCallback callback) {
        try {
            float centerX = view.getWidth() / 2.0f;
            float centerY = view.getHeight() / 2.0f;

            // Create a new 3D rotation with the supplied parameter
            // The animation listener is used to trigger the next animation
            Flip3dAnimation rotation =
                    new Flip3dAnimation(0, 90, centerX, centerY, 310.0f, true, faceBack);
            rotation.setDuration(250);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new AccelerateInterpolator());
            // Same 0 to 90 degree flip as the four-argument overload; the listener also receives
            // the callback along with both faces.
            rotation.setAnimationListener(
                    new FlipViewsCallbackListener(view, faceBack, frontView, backView, callback));
            view.startAnimation(rotation);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Rota la vista hasta el ángulo indicado mediante una transición.
     */
    public static void rotateAnimation(final View view, final int degree,
                                       final FinishCallback callback) {
        // No null check or try here: the view must be non-null with a ViewGroup parent, and any
        // exception reaches the caller.
        ViewGroup sceneRoot = (ViewGroup) view.getParent();
        Transition mRotateTransition = new ChangeTransform();
        // The callback is handed to TransitionFinishNotifier, attached before the transition
        // begins so its events reach it.
        mRotateTransition.addListener(new TransitionFinishNotifier(callback));
        TransitionManager.beginDelayedTransition(sceneRoot, mRotateTransition);
        view.setRotation(degree);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void enterReveal(final View view, int animOrientation,
                                   final FinishCallback callback) {
        if (view == null)
            return;
        view.setVisibility(View.INVISIBLE);
        int cx = view.getMeasuredWidth() / 2;
        int cy = view.getMeasuredHeight() / 2;
        int revealRadius = Math.max(view.getWidth(), view.getHeight()) / 2;
        if (animOrientation == ANIM_TOP) {
            cy = 0;
            revealRadius = Math.max(view.getWidth(), view.getHeight());
        }
        try {
            // create the animator for this view (the start radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, revealRadius);
            // make the view visible and start the animation
            view.setVisibility(View.VISIBLE);
            // The listener is added before start so it is registered for the whole run of the
            // animator; with ANIM_TOP the geometry matches the other enterReveal overloads.
            anim.addListener(new AnimatorFinishListener(callback));
            anim.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            view.setVisibility(View.VISIBLE);
            // If the reveal fails, the view is already shown and a non-null callback is invoked
            // directly instead of through the listener.
            if (callback != null)
                callback.onFinish();
        }
    }

    /**
     * No try here: with a null sceneRoot the view is hidden instantly and the set, with its
     * listener, never starts.
     */
    public static void fadeOutAnimation(final ViewGroup sceneRoot, final View view,
                                        final FinishCallback callback) {
        TransitionSet set = new TransitionSet();
        Fade fade = new Fade();
        set.addTransition(fade);
        set.setStartDelay(10);
        set.setInterpolator(new LinearOutSlowInInterpolator());
        set.addListener(new TransitionCompletionListener(callback));
        if (sceneRoot == null) {
        } else {
            TransitionManager.beginDelayedTransition(sceneRoot, set);
        }
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gira la vista con una rotacion 3D.
     *
     * @param view     Es la vista que se gira
     * @param callback Callback que se ejecuta al finalizar la animacion
     */
    public static void flipAnimation(final View view, final FinishCallback callback) {
        // With a null view nothing happens, and the callback is not invoked.
        if (view != null) {
            // The view is hidden before the rotation starts; the pivot and the callback go to
            // ShowRotateOnEndListener, which runs when this first 90 degree turn ends.
            view.setVisibility(View.INVISIBLE);
            float centerX = view.getWidth() / 2.0f;
            float centerY = view.getHeight() / 2.0f;

            // Create a new 3D rotation with the supplied parameter
            // The animation listener is used to trigger the next animation
            Flip3dAnimation rotation = new Flip3dAnimation(0, 90, centerX, centerY, 310.0f, true);
            rotation.setDuration(250);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new AccelerateInterpolator());
            rotation.setAnimationListener(
                    new ShowRotateOnEndListener(view, centerX, centerY, callback));
            view.startAnimation(rotation);
        }
    }

    /**
     * Rota la vista hasta el ángulo indicado mediante una transición.
     */
    public static void rotateAnimation(final ViewGroup sceneRoot, final View view, final int degree,
                                       final FinishCallback callback) {
        // The transition begins even when the view is null, in which case no property changes and
        // the rotation itself is skipped.
        Transition mRotateTransition = new ChangeTransform();
        mRotateTransition.addListener(new TransitionEndNotifier(callback));
        TransitionManager.beginDelayedTransition(sceneRoot, mRotateTransition);
        if (view == null) {
        } else {
            view.setRotation(degree);
        }
    }

    public static void changeTextAnimation(final ViewGroup sceneRoot, final View view, String text,

                                           final FinishCallback callback) {
        // With a null sceneRoot the text is set without animation.
        try {
            TransitionSet set = new TransitionSet();
            ChangeTextTransition mSwapTransition = new ChangeTextTransition();
            // The new text fades in.
            mSwapTransition.changeBehavior = ChangeTextTransition.CHANGE_BEHAVIOR_IN;
            set.addTransition(mSwapTransition);
            set.addListener(new TransitionEndFinishListener(callback));
            if (sceneRoot == null) {
            } else {
                TransitionManager.beginDelayedTransition(sceneRoot, set);
            }
            if (view == null) {
            } else {
                ((TextView) view).setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback only forces the scene root and the view to be visible; the callback is not
            // invoked here.
            if (sceneRoot != null) {
                sceneRoot.setVisibility(View.VISIBLE);
            }
            if (view == null) {
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void initBlinkAnimation(final View view, int duration, int repeatCount,
                                          final FinishCallback callback) {
        // Alpha runs from 0 to 1, and REVERSE makes each repeat play backwards. For example,
        // duration 300 and repeatCount 3 give four passes (in, out, in, out), about 1200 ms after
        // the 1 ms offset. Animation.INFINITE never ends.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(duration); //You can manage the blinking time with this parameter
        anim.setStartOffset(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(repeatCount);
        // The listener is attached even for a null view, but then the animation is never started,
        // so the listener gets no events.
        anim.setAnimationListener(new AnimationFinishListener(callback));
        if (view != null) {
            view.startAnimation(anim);
        }
    }

    /**
     * Not wrapped in a try: the view's context must be an Activity, because the cast below throws
     * otherwise.
     */
    public static void recolorAnimation(final ViewGroup sceneRoot, final View view, boolean
            isColorized, final FinishCallback callback) {
        if (sceneRoot == null) {
        } else {
            // RecolorTransition is begun before the drawable changes, so it can pick up the new
            // colors when the view's state is captured on the next frame.
            Transition mRecolorTransition = new RecolorTransition();
            mRecolorTransition.addListener(new TransitionEndCallbackListener(callback));
            TransitionManager.beginDelayedTransition(sceneRoot, mRecolorTransition);
        }
        if (view == null) {
        } else {
            Activity act = (Activity) view.getContext();
            Resources res = view.getResources();
            // The map-marker drawable and the isColorized flag go to ThemeColorUtils, which
            // applies the change that the transition animates.
            ThemeColorUtils.setColorizedDrawableWithIcon(view, act, ResourcesCompat.getDrawable(res,
                    R.drawable.ic_icon_map_marker, null), isColorized);
        }
    }

    /**
     * A ScaleTransition toward endScale and a Fade run together in one set with a shared
     * fast-out-slow-in curve and default durations, triggered by making the view visible.
     */
    public static void scaleFadeInAnimation(final ViewGroup sceneRoot, final View view,
                                            float endScale, FinishCallback callback) {
        try {
            TransitionSet set = new TransitionSet();
            Transition scale = new ScaleTransition(endScale);
            set.addTransition(scale);
            Transition fade = new Fade();
            set.addTransition(fade);

            set.setInterpolator(new FastOutSlowInInterpolator());
            if (sceneRoot != null) {
                TransitionManager.beginDelayedTransition(sceneRoot, set);
            }
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            if (sceneRoot != null) {
                sceneRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void scaleFadeOutAnimation(final ViewGroup sceneRoot, final View view,
                                             float endScale, FinishCallback callback) {
        // Mirrors scaleFadeInAnimation for hiding: the same scale and fade pair, a 10 ms start
        // delay and a linear-out-slow-in curve.
        TransitionSet set = new TransitionSet();
        Transition scale = new ScaleTransition(endScale);
        set.addTransition(scale);
        Transition fade = new Fade();
        set.addTransition(fade);
        set.setStartDelay(10);
        set.setInterpolator(new LinearOutSlowInInterpolator());
        // The callback is handed to TransitionDoneListener; with a null sceneRoot the set never
        // begins and the view is hidden instantly.
        set.addListener(new TransitionDoneListener(callback));

        if (sceneRoot == null) {
        } else {
            TransitionManager.beginDelayedTransition(sceneRoot, set);
        }
        if (view == null) {
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private static final String TAG = "com.ixlelio.gntutils.animation.s";
}
