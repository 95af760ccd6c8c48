/*
 * Handles swipe and drag gestures on RecyclerView rows through ItemTouchHelper and passes each
 * finished swipe to a SwipeListener with the row's adapter position. For AppViewHolder5 and
 * HistoryViewHolder rows, only the foreground view goes to the default drawing helper, so the
 * background stays still behind it, and the swipe offset is scaled by the ratio of background
 * width to screen width. onChildDraw caches the foreground and background views in fields, and
 * onChildDrawOver and onSelectedChanged reuse that cached foreground, so they depend on an earlier
 * draw. A static SWIPE_STATE records whether the last drawn swipe reached a full screen width in
 * either direction or returned to zero, and every instance shares it.
 */
package com.ixlelio.wsutils.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder5;
import com.ixlelio.wsutils.adapter.viewholder.HistoryViewHolder;

public final class SwipeItemTouchCallback extends ItemTouchHelper.SimpleCallback {

    private static final String TAG = "y0";

    public static final int SWIPE_STATE_MID = 0;
    public static final int SWIPE_STATE_LEFT = 1;

    public static final int SWIPE_STATE_RIGHT = 2;

    /**
     * Static, so every instance shares one value; only onChildDraw updates it.
     */
    public static int SWIPE_STATE = 0;  // 0 is mid, 1 is left, 2 is right

    private SwipeListener mListener;
    private Context mContext;
    /**
     * Set by onChildDraw from the last AppViewHolder5 or HistoryViewHolder row drawn; other holder
     * types leave the previous value in place.
     */
    private View mBackgroundView;
    /**
     * Cached by onChildDraw and reused by onChildDrawOver and onSelectedChanged instead of reading
     * the current holder.
     */
    private View mForegroundView;



    /**
     * dragDirs and swipeDirs go to SimpleCallback as the allowed movement directions.
     */
    public SwipeItemTouchCallback(final Context context, final int dragDirs, final int swipeDirs, final SwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
        // Every drag target is accepted, and no adapter data is moved here.
        return true;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        // The position can be RecyclerView.NO_POSITION if the row is no longer bound; the listener
        // receives it unchanged.
        mListener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int convertToAbsoluteDirection(final int flags, final int layoutDirection) {
        int result = flags;
        // 0x303030: the relative (start/end) direction flags
        final int selfFlag = flags & 0x303030;
        if (selfFlag != 0) {
            result = flags & ~selfFlag;
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {  // LTR
                // LTR: a shift of 2 maps START (16) to LEFT (4) and END (32) to RIGHT (8) in each
                // byte the mask covers.
                result |= selfFlag >> 2;
            } else {                            // RTL
                // RTL: START (16) >> 1 gives 8, RIGHT, which the mask keeps; END (32) >> 1 gives
                // 16, which the next line shifts by 2 to 4, LEFT.
                result |= (selfFlag >> 1) & ~0x303030;
                result |= ((selfFlag >> 1) & 0x303030) >> 2;
            }
        }
        return result;
    }

    @Override
    public void onChildDraw(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        if (viewHolder instanceof AppViewHolder5) {
            // Get the View for Foreground
            View foregroundView = ((AppViewHolder5) viewHolder).mViewForeground;
            mForegroundView = foregroundView;

            // Get the View for Background
            View backgroundView = ((AppViewHolder5) viewHolder).mViewBackground;
            mBackgroundView = backgroundView;
        } else if (viewHolder instanceof HistoryViewHolder ){
            // Get the View for Foreground
            View foregroundView = ((HistoryViewHolder) viewHolder).mViewForeground;
            mForegroundView = foregroundView;
            // Get the View for Background
            View backgroundView = ((HistoryViewHolder) viewHolder).mViewBackground;
            mBackgroundView = backgroundView;
        }

        // Determine swipe state for backgrounds
        try {
            // Only a positive offset of a full screen width sets LEFT, a negative full width sets
            // RIGHT, and exactly 0 sets MID; any offset in between leaves the state unchanged.
            if (dX >= mContext.getResources().getDisplayMetrics().widthPixels) {
                if (SWIPE_STATE != SWIPE_STATE_LEFT) {
                    SWIPE_STATE = SWIPE_STATE_LEFT;
                }
            } else if (dX <= -mContext.getResources().getDisplayMetrics().widthPixels) {
                if (SWIPE_STATE != SWIPE_STATE_RIGHT) {
                    SWIPE_STATE = SWIPE_STATE_RIGHT;
                }
            } else if (dX == 0) {
                if (SWIPE_STATE != SWIPE_STATE_MID) {
                    SWIPE_STATE = SWIPE_STATE_MID;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        float oWidth = 0;
        try {
            // The ratio of screen width to background width; dividing dX by it draws the
            // foreground at dX times background/screen, so screen 1080 and background 540 give 2,
            // and dX 300 is drawn as 150; if this throws, oWidth stays 0.
            oWidth = (float) mContext.getResources().getDisplayMetrics().widthPixels / mBackgroundView.getWidth();
        }catch (Exception e){
            e.printStackTrace();
        }

        getDefaultUIUtil().onDraw(c, recyclerView, mForegroundView, dX / oWidth, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        if (viewHolder instanceof AppViewHolder5) {
            // Get the View for Foreground
            View foregroundView = ((AppViewHolder5) viewHolder).mViewForeground;
        } else if (viewHolder instanceof HistoryViewHolder ){
            // Get the View for Foreground
            View foregroundView = ((HistoryViewHolder) viewHolder).mViewForeground;
        }
        // Uses the foreground cached by onChildDraw, with dX unscaled.
        getDefaultUIUtil().onDrawOver(c, recyclerView, mForegroundView, dX, dY, actionState, isCurrentlyActive);
    }


    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        // A null holder means the selection ended, so nothing is passed to the helper.
        if (viewHolder != null) {
            if (viewHolder instanceof AppViewHolder5) {
                // Get the View for Foreground
                View foregroundView = ((AppViewHolder5) viewHolder).mViewForeground;
            } else if (viewHolder instanceof HistoryViewHolder ){
                // Get the View for Foreground
                View foregroundView = ((HistoryViewHolder) viewHolder).mViewForeground;
            }
            // Uses the cached foreground from the last onChildDraw, not the foreground of this
            // holder.
            getDefaultUIUtil().onSelected(mForegroundView);
        }
    }

    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        View foregroundView = null;
        if (viewHolder instanceof AppViewHolder5) {
            // Get the View for Foreground
            foregroundView = ((AppViewHolder5) viewHolder).mViewForeground;
        } else if (viewHolder instanceof HistoryViewHolder) {
            // Get the View for Foreground
            foregroundView = ((HistoryViewHolder) viewHolder).mViewForeground;
        }
        // Rows of any other holder type pass a null view.
        getDefaultUIUtil().clearView(foregroundView);
    }

}
