package com.ixlelio.gntutils.camera.views.gesture;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finds drags on a view and turns them into a scroll along one axis (see
 * {@link ScrollGestureListener}): the start and current points, the axis and the factor of the
 * last step.
 */
public class ScrollGestureView {

    private static final String TAG = ScrollGestureView.class.getSimpleName();

    final PointF[] mPoints = {new PointF(), new PointF()};
    ScrollType mType;
    float mFactor;
    private boolean mScrolled;
    private final View mView;
    private final GestureDetector mDetector;

    public ScrollGestureView(View view) {
        mView = view;
        mDetector = new GestureDetector(view.getContext(), new ScrollGestureListener(this));
        // With long press on, the detector stops reporting scrolls once a finger has rested long
        // enough.
        mDetector.setIsLongpressEnabled(false);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * The listener calls this when it moves the scroll, and onTouchEvent reads the flag back.
     */
    static void updateScroll(ScrollGestureView view) {
        view.mScrolled = true;
    }

    int getWidth() {
        return mView.getWidth();
    }

    int getHeight() {
        return mView.getHeight();
    }

    /**
     * @return true when the event moved the scroll
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared before each event so the result reports only a scroll made while handling this
        // event.
        mScrolled = false;
        mDetector.onTouchEvent(event);
        return mScrolled;
    }
}
