package com.ixlelio.gntutils.widgets;

/**
 * Gives the indicator and divider colours of each tab of a {@link GNTSlidingTabLayout}.
 */
public interface TabColorizer {

    /**
     * This is called on every draw for each tab index, so it should return quickly.
     */
    int getIndicatorColor(int position);

    /**
     * position i colours the divider at the right edge of tab i; the last tab has none.
     */
    int getDividerColor(int position);
}
