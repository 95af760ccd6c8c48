/*
 * Finds the clicked view among the strip's children by identity and moves the pager to that
 * child's index. A view that is not in the strip does nothing.
 */
package com.ixlelio.gntutils.widgets;

import android.view.View;

/**
 * Selects the pager page of the tab that was clicked.
 */
final class TabClickListener implements View.OnClickListener {
    final GNTSlidingTabLayout layout;
    final int type;

    TabClickListener(GNTSlidingTabLayout layout, int type) {
        this.layout = layout;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        SlidingTabStrip tabStrip = GNTSlidingTabLayout.getTabStrip(layout);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            if (v == tabStrip.getChildAt(i)) {
                GNTSlidingTabLayout.getViewPager(layout).setCurrentItem(i);
                return;
            }
        }
    }
}
