package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Call-to-action button of the user group screens: a {@link GNTButton} in the theme's accent
 * colour.
 */
public class GNTCTAButton extends GNTButton {

    /**
     * All constructors only pass through; this class adds no behaviour to GNTButton.
     */
    public GNTCTAButton(Context context) {
        super(context);
    }

    public GNTCTAButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GNTCTAButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
