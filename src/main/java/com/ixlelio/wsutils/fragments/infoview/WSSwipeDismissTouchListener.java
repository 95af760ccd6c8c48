/*
 * Tracks one gesture at a time, from ACTION_DOWN to ACTION_UP or ACTION_CANCEL, in shared fields:
 * the start X, whether a swipe has begun, and a velocity tracker that exists only while a gesture
 * is in progress. During a drag the view follows the finger and fades out. On release the code
 * either animates the view off the screen and then calls onDismiss, animates it back, or treats
 * the gesture as a tap.
 */
package com.ixlelio.wsutils.fragments.infoview;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a view be swiped sideways out of sight: a swipe past half its width (or a fast fling)
 * slides it out and reports onDismiss; a shorter one slides it back; a tap reports onClick.
 */
public class WSSwipeDismissTouchListener implements View.OnTouchListener {

    public interface Callback {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);

        void onClick(View view);
    }

    private final View mView;
    private final Object mToken;
    private final Callback mCallback;
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final long mAnimationTime;
    private float mDownX;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;

    public WSSwipeDismissTouchListener(View view, Object token, Callback callback) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        // A fling must be 16 times the platform's minimum fling velocity, so only a fast throw
        // dismisses the view without a long drag.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mAnimationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mView = view;
        mToken = token;
        mCallback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X is used because the view itself moves during the drag, which would
                // shift view-relative coordinates.
                mDownX = event.getRawX();
                mSwiping = false;
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                return true;
            case MotionEvent.ACTION_MOVE: {
                // A move that arrives without a prior down has no tracker, so it falls through to
                // return false.
                if (mVelocityTracker == null) break;
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                // A swipe starts only once the finger has moved more than the touch slop and the
                // callback allows dismissal; after that the check is not repeated.
                if (!mSwiping && Math.abs(deltaX) > mSlop && mCallback.canDismiss(mToken)) {
                    mSwiping = true;
                    // Stops the parent, such as a scrolling list, from taking over the events in
                    // the middle of a swipe.
                    mView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    mView.setTranslationX(deltaX);
                    // The view fades to fully transparent at half its width: with a width of 400,
                    // a drag of 100 gives 1 − 200/400 = 0.5 alpha.
                    mView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / mView.getWidth()));
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) break;
                float deltaX = event.getRawX() - mDownX;
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // A dismiss needs an active swipe that has either passed half the width or ended
                // in a fling going the same way as the drag.
                boolean dismiss = mSwiping && (Math.abs(deltaX) > mView.getWidth() / 2f
                        || (Math.abs(velocityX) >= mMinFlingVelocity && (velocityX < 0) == (deltaX < 0)));
                if (dismiss) {
                    // The view slides a full width in the direction of the drag, and onDismiss
                    // runs only when the animation ends.
                    mView.animate().translationX(deltaX > 0 ? mView.getWidth() : -mView.getWidth()).alpha(0f)
                            .setDuration(mAnimationTime)
                            .withEndAction(() -> mCallback.onDismiss(mView, mToken));
                } else if (mSwiping) {
                    mView.animate().translationX(0f).alpha(1f).setDuration(mAnimationTime);
                } else {
                    // Any release that never crossed the slop counts as a tap.
                    mCallback.onClick(mView);
                }
                // The tracker is released and cleared so that stray events are ignored until the
                // next down.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mSwiping = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker == null) break;
                // A cancelled gesture springs back and calls neither onDismiss nor onClick.
                mView.animate().translationX(0f).alpha(1f).setDuration(mAnimationTime);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mSwiping = false;
                return true;
        }
        return false;
    }
}
