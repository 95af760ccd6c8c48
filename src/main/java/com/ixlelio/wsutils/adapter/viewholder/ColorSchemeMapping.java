/*
 * Builds a table indexed by ColorScheme ordinal that turns WHITE, LIGHT, BLACK and DARK into case
 * numbers 1 to 4, while any other constant keeps 0. Each store sits in its own try, so a constant
 * missing at runtime leaves the rest set.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.ixlelio.gntutils.ColorScheme;

// Ordinal lookup table for switches over ColorScheme.
public abstract class ColorSchemeMapping {
    /**
     * Sized from values(), so every ordinal is a valid index.
     */
    static final int[] CASE_BY_ORDINAL = new int[ColorScheme.values().length];

    static {
        try {
            CASE_BY_ORDINAL[ColorScheme.WHITE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[ColorScheme.LIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[ColorScheme.BLACK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[ColorScheme.DARK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
