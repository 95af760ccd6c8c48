/*
 * Reports long presses on one adapter item to an AdapterClickListener: code 5 when a press passes
 * the hold time, and code 6 on release or cancel, each with the stored position. Elapsed-time
 * checks on press and move work alongside a delayed task posted for every event. Both read and
 * write the shared fields mStart, mActionUp and mIsFullscreen. onTouch returns false, so it does
 * not consume the events it sees.
 */
package app.touch;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.ixlelio.gntutils.adapter.AdapterClickListener;

public final class LongPressTouchListener implements View.OnTouchListener {

    private static final String TAG = "r6.a";
    private AdapterClickListener mItemClickListener;
    private int mPosition;
    /**
     * Milliseconds; used both as the hold limit and as the delay for each posted task.
     */
    private static final long mThreshold = 250;
    private boolean mIsFullscreen = false;
    private long mStart = 0;
    private boolean mActionUp = false;

    public LongPressTouchListener(AdapterClickListener itemClickListener, int position) {
        this.mItemClickListener = itemClickListener;
        this.mPosition = position;
    }

    /**
     * Sends code 6 for a cancel even when code 5 was never sent; it relies on onTouch having
     * checked the listener for null.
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
                handleCancelling(event, v);
            }, mThreshold);

            /* Press or move past the threshold enters fullscreen; release leaves it. */
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!mIsFullscreen) {
                    long now = System.currentTimeMillis();
                    // Example: a press at t=0 followed by a MOVE at t=260 gives 260 > 250, so code
                    // 5 fires once and mIsFullscreen blocks repeats.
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
        // Returning false lets the view's own onTouchEvent handle each event too.
        return false;
    }
}
