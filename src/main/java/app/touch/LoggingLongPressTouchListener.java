/*
 * Turns touches on one adapter item into two callbacks on AdapterClickListener, each tagged with
 * the position given at construction: code 5 once a press has lasted longer than mThreshold, and
 * code 6 when that press is released or cancelled. onTouch logs every event, records the press
 * time, and checks the elapsed time on press and move. It also posts a delayed task that applies
 * the same rules later. mStart, mActionUp and mIsFullscreen are shared by onTouch, the delayed
 * tasks and handleCancelling.
 */
package app.touch;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.adapter.AdapterClickListener;

public final class LoggingLongPressTouchListener implements View.OnTouchListener {

    private static final String TAG = "r6.b";
    private AdapterClickListener mItemClickListener;
    private int mPosition;
    /**
     * Milliseconds; used both for the elapsed-time test in onTouch and as the delay of each posted
     * task.
     */
    private static final long mThreshold = 250;
    private boolean mIsFullscreen = false;
    private long mStart = 0;
    private boolean mActionUp = false;

    public LoggingLongPressTouchListener(AdapterClickListener itemClickListener, int position) {
        this.mItemClickListener = itemClickListener;
        this.mPosition = position;
    }

    /**
     * Reports code 6 on ACTION_CANCEL whatever mIsFullscreen holds, then marks the gesture
     * released; callers must already have checked mItemClickListener for null.
     */
    private void handleCancelling(final MotionEvent event, final View v) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mItemClickListener.onActionClick(v, 6, mPosition);
            mIsFullscreen = false;
            mActionUp = true;
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        Logger.info(TAG, "Event: " + event);

        // A new press restarts the clock and clears the release flag that the move checks and the
        // pending tasks read.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mStart = System.currentTimeMillis();
            mActionUp = false;
        }

        if (mItemClickListener != null) {
            /* After the threshold, go fullscreen unless the touch was released meanwhile. */
            new Handler().postDelayed(() -> {
                if (!mActionUp) {
                    if (!mIsFullscreen) {
                        mItemClickListener.onActionClick(v, 5, mPosition);
                    }
                    mIsFullscreen = true;
                } else {
                    mActionUp = true;
                    if (mIsFullscreen) {
                        mItemClickListener.onActionClick(v, 6, mPosition);
                        mIsFullscreen = false;
                    }
                }
                // The lambda keeps the original event, so a cancel is handled here a second time
                // after the delay.
                handleCancelling(event, v);
            }, mThreshold);

            /* Press or move past the threshold enters fullscreen; release leaves it. */
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!mIsFullscreen) {
                    long now = System.currentTimeMillis();
                    // Example: DOWN at t=1000 sets mStart; a MOVE at t=1300 gives 300 > 250 and
                    // reports code 5, while a MOVE at t=1200 gives 200 and leaves the task to
                    // decide.
                    if (now - mStart > mThreshold) {
                        mItemClickListener.onActionClick(v, 5, mPosition);
                        mIsFullscreen = true;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mActionUp = true;
                if (mIsFullscreen) {
                    mItemClickListener.onActionClick(v, 6, mPosition);
                    mIsFullscreen = false;
                }
            }
            handleCancelling(event, v);
        }
        // Returning true consumes each event, so this listener keeps getting the rest of the
        // gesture.
        return true;
    }
}
