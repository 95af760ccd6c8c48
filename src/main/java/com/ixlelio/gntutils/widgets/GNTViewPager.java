/*
 * ViewPager with a flag that gates touch handling. While paging is disabled, both the intercept
 * and the touch callbacks return false without reaching ViewPager, so a swipe can neither start
 * nor continue. setCurrentItem still changes pages.
 */
package com.ixlelio.gntutils.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off; pages can still be changed with
 * setCurrentItem.
 */
public class GNTViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public GNTViewPager(Context context) {
        super(context);
    }

    public GNTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits: when paging is off, super is never called, so the pager sees no
        // part of the gesture at all.
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
