/*
 * Page-change listener attached by WSOpeningTimesViewPager; it only writes a debug log while a
 * page scrolls, and selection and scroll-state changes do nothing.
 */
package com.ixlelio.wsutils.widgets;

import androidx.viewpager.widget.ViewPager;

import com.ixlelio.gntutils.Logger;

public final class OpeningTimesPageListener implements ViewPager.OnPageChangeListener {
    final WSOpeningTimesViewPager pager;

    public OpeningTimesPageListener(WSOpeningTimesViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a single swipe, so this logs many lines per page change.
        Logger.debug("XXXX onPageScrolled");
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
