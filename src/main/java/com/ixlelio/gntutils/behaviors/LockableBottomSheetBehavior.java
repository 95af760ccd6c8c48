package com.ixlelio.gntutils.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet behaviour set on the bottomsheet_container of the bottom-sheet screens (via
 * app:layout_behavior); WSBottomSheetBaseFragment reads it with BottomSheetBehavior.from.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public LockableBottomSheetBehavior() {
        super();
    }

    /**
     * Layout inflation uses this (Context, AttributeSet) constructor for app:layout_behavior;
     * without it the XML cannot create the behaviour.
     */
    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
