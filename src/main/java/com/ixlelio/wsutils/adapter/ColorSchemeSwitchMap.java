package com.ixlelio.wsutils.adapter;

import com.ixlelio.gntutils.ColorScheme;

/**
 * Maps {@link ColorScheme} ordinals to the case indexes used by switch statements over the color scheme.
 */
public abstract class ColorSchemeSwitchMap {
    /**
     * Ordinal-indexed table; entries left at 0 match no case.
     */
    static final int[] CASE_BY_ORDINAL = new int[ColorScheme.values().length];

    static {
        // Each constant is set in its own try, so a constant missing at run time only leaves its
        // own entry at 0.
        try {
            CASE_BY_ORDINAL[ColorScheme.DARK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[ColorScheme.BLACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[ColorScheme.LIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[ColorScheme.WHITE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
