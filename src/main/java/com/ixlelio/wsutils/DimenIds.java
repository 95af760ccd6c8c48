package com.ixlelio.wsutils;

/** Dimension resource ids (R.dimen), for the wsutils and gntutils views. */
public final class DimenIds {

    /**
     * This class holds only constants and is never instantiated.
     */
    private DimenIds() {}

    /**
     * These values are resource ids, not sizes. Resolve them with Resources.getDimensionPixelSize
     * or a similar call.
     */
    public static final int audio_preview_height = R.dimen.audio_preview_height;
    public static final int default_button_height = R.dimen.default_button_height;
    public static final int default_button_horizontal_padding = R.dimen.default_button_horizontal_padding;
    public static final int default_button_min_width = R.dimen.default_button_min_width;
    public static final int fab_size_normal = R.dimen.fab_size_normal;
    public static final int header_height_large = R.dimen.header_height_large;
    public static final int header_height_tablet = R.dimen.header_height_tablet;
    public static final int item_divider_height_large = R.dimen.item_divider_height_large;
    public static final int list_item_200dp = R.dimen.list_item_200dp;
    public static final int list_item_220dp = R.dimen.list_item_220dp;
    public static final int list_item_350dp = R.dimen.list_item_350dp;
    public static final int stream_list_item_height = R.dimen.stream_list_item_height;
    public static final int webview_progress_bar_height = R.dimen.webview_progress_bar_height;
}
