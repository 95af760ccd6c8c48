/*
 * RelativeLayout whose three constructors each, outside the layout editor, pass the view to
 * ThemeColorUtils.setTopGradient to be styled.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.ThemeColorUtils;

/**
 * Layout that is styled with the app's top gradient.
 */

public class GNTTopGradient extends RelativeLayout {
    private static final String TAG = "GNTTopGradient";

    /**
     * The isInEditMode check skips theming in the layout preview, where the app's theme utilities
     * may not be usable.
     */
    public GNTTopGradient(Context context) {
        super(context);
        if (!isInEditMode()) updateUI();
    }

    public GNTTopGradient(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) updateUI();
    }

    public GNTTopGradient(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) updateUI();
    }




    private void updateUI(){
        ThemeColorUtils.setTopGradient(this);
    }
}
