package com.ixlelio.wsutils;

/**
 * Layout resource id of the QR generator screen, read from R.layout.
 */
public final class WSUtilsLayoutIds {

    /**
     * Private, so the class is never instantiated; it only holds the id.
     */
    private WSUtilsLayoutIds() {
    }

    public static final int fragment_qr_generator = R.layout.fragment_qr_generator;
}
