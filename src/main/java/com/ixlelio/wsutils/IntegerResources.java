package com.ixlelio.wsutils;

/** Integer resource ids (R.integer). */
public final class IntegerResources {

    /**
     * This class holds only resource id constants and is never instantiated.
     */
    private IntegerResources() {}

    /** Alpha (0..255) of the overlay drawn on saved pictures. */
    public static final int pix_alpha = R.integer.pix_alpha;
}
