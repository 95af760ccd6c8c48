package com.ixlelio.gntutils;

/**
 * Layout resource ids of the dialogs, read from R.layout.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    /**
     * Each constant is the R.layout id of the same name; renaming a layout file means renaming its
     * constant here.
     */
    public static final int chat_settings_dialog = R.layout.chat_settings_dialog;
    public static final int dialog_2options = R.layout.dialog_2options;
    public static final int message_dialog = R.layout.message_dialog;
    public static final int ok_dialog = R.layout.ok_dialog;
    public static final int success_dialog = R.layout.success_dialog;
    public static final int yes_no_dialog = R.layout.yes_no_dialog;
}
