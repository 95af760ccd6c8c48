package com.ixlelio.wsutils;

/** Style resource ids (R.style). */
public final class StyleResources {

    /**
     * This class holds only resource id constants and is never instantiated.
     */
    private StyleResources() {}

    /** Enter and exit animations of the popups (PopupWindow.setAnimationStyle). */
    public static final int PopupAnimation = R.style.PopupAnimation;
}
