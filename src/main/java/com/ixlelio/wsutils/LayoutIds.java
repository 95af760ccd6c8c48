package com.ixlelio.wsutils;

/**
 * Layout resource id of the YouTube player screen, read from R.layout.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    /**
     * This is a layout id, for setContentView or inflate, not a view id.
     */
    public static final int youtube_view = R.layout.youtube_view;
}
