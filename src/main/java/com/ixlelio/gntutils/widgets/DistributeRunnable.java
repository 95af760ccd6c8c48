package com.ixlelio.gntutils.widgets;

import android.widget.TextView;

/**
 * Posted on a tab title so that its padding is worked out once the title text is set.
 */
final class DistributeRunnable implements Runnable {
    final GNTSlidingTabLayout layout;
    final TextView textView;
    final int padding;

    DistributeRunnable(GNTSlidingTabLayout layout, TextView textView, int padding) {
        this.layout = layout;
        this.textView = textView;
        this.padding = padding;
    }

    @Override
    public void run() {
        // Uses the padding captured when this was posted.
        GNTSlidingTabLayout.distributeItemViews(layout, textView, padding);
    }
}
