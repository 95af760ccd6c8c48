package com.ixlelio.wsutils;

/**
 * Resource ids of the toolbar navigation icons.
 */
public final class DrawableResources {

    /**
     * This class holds only resource id constants and is never instantiated.
     */
    private DrawableResources() {
    }

    public static final int icon_back = R.drawable.icon_back;
    public static final int icon_back_filled = R.drawable.icon_back_filled;
}
