package com.ixlelio.gntutils.widgets;

/**
 * Told by a {@link GNTScrollView} how far it scrolled since the last call.
 */
public interface ScrollListener {

    /**
     * Both values are in pixels since the previous call, and either may be negative.
     */
    void onScrollChanged(int dx, int dy);
}
