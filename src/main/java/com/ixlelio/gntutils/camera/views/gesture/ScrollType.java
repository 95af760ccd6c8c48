package com.ixlelio.gntutils.camera.views.gesture;

/**
 * The axis a scroll gesture is locked to.
 */
public enum ScrollType {
    SCROLL_HORIZONTAL,
    SCROLL_VERTICAL
}
