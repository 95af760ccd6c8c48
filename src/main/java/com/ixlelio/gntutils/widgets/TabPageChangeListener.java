/*
 * Keeps the tab strip in step with the pager, then forwards each of the three callbacks to the
 * listener from getPageChangeListener when one is set. It remembers the last scroll state so that
 * onPageSelected can tell whether a drag or settle is still running.
 */
package com.ixlelio.gntutils.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the tab indicator and scrolls the strip with the pager, then passes each event on to the
 * listener set with setOnPageChangeListener.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final GNTSlidingTabLayout layout;
    private int mScrollState;

    TabPageChangeListener(GNTSlidingTabLayout layout, int scrollState) {
        this.layout = layout;
        this.mScrollState = scrollState;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        SlidingTabStrip tabStrip = GNTSlidingTabLayout.getTabStrip(layout);
        int tabStripChildCount = tabStrip.getChildCount();
        // Ignores callbacks that come before tabs exist or for a page beyond them, so the strip is
        // never given an index outside its children.
        if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
            return;
        }

        tabStrip.onViewPagerPageChanged(position, positionOffset);

        View selectedTitle = tabStrip.getChildAt(position);
        // Scrolls the strip by the same fraction of the selected tab's width; an offset of 0.4 on
        // a 200 px tab adds 80 px.
        int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
        GNTSlidingTabLayout.scrollTabTo(layout, position, extraOffset);

        ViewPager.OnPageChangeListener listener = GNTSlidingTabLayout.getPageChangeListener(layout);
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;

        ViewPager.OnPageChangeListener listener = GNTSlidingTabLayout.getPageChangeListener(layout);
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only an idle selection jumps the indicator here. During a drag or settle, onPageScrolled
        // already moves it smoothly, and jumping here would make it snap ahead.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            GNTSlidingTabLayout.getTabStrip(layout).onViewPagerPageChanged(position, 0f);
            GNTSlidingTabLayout.scrollTabTo(layout, position, 0);
        }

        ViewPager.OnPageChangeListener listener = GNTSlidingTabLayout.getPageChangeListener(layout);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }
}
