package com.ixlelio.wsutils.bottomsheets;

import android.view.View;

import java.util.WeakHashMap;

import m0.i1_2;
import m0.p0_2;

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
     * While the drag helper exists and its g() reports true, this runnable passes itself to p0_2.m
     * with the view instead of finishing. The target state is applied only on a run where the
     * helper is null or g() is false.
     */
    public void run() {
        if (WSBottomSheetBehavior.getDragHelper(this.behavior) != null && WSBottomSheetBehavior.getDragHelper(this.behavior).g()) {
            View mView = this.mView;
            WeakHashMap tags = i1_2.a;
            p0_2.m(mView, this);
        } else {
            WSBottomSheetBehavior.setStateInternal(this.behavior, this.mTargetState);
        }
    }
}
