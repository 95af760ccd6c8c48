package com.ixlelio.wsutils;

/**
 * Resource ids of the drawables used by the QR generator screen.
 */
public final class WSDrawableIds {

    /**
     * This class holds only resource id constants and is never instantiated.
     */
    private WSDrawableIds() {
    }

    public static final int ic_icon_forbidden = R.drawable.ic_icon_forbidden;
    public static final int round_corners = R.drawable.round_corners;
}
