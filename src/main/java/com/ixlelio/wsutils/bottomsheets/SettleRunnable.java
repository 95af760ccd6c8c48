package com.ixlelio.wsutils.bottomsheets;

import android.view.View;

import androidx.core.view.ViewCompat;

/** A utility class that is used to settle the bottomsheet  */
public final class SettleRunnable implements Runnable
{
    final WSBottomSheetBehavior behavior;
    private final View mView;
    private final int mTargetState;

    public SettleRunnable(WSBottomSheetBehavior behavior1, View view, int state) {
        this.behavior = behavior1;
        this.mView = view;
        this.mTargetState = state;
    }

    /**
     * While the drag helper exists and is still settling, this runnable posts itself on the view's
     * next animation frame instead of finishing. The target state is applied only on a run where
     * the helper is null or has finished settling.
     */
    public void run() {
        if (WSBottomSheetBehavior.getDragHelper(this.behavior) != null && WSBottomSheetBehavior.getDragHelper(this.behavior).continueSettling(true)) {
            View mView = this.mView;
            ViewCompat.postOnAnimation(mView, this);
        } else {
            WSBottomSheetBehavior.setStateInternal(this.behavior, this.mTargetState);
        }
    }
}
