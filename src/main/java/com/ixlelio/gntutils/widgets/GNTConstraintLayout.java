/*
 * Applies the theme background colour through ThemeColorUtils after super in each constructor,
 * skipping edit mode so layout previews work. The constructors don't delegate to one another, so
 * each repeats the call, and any new constructor needs it too.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixlelio.gntutils.ThemeColorUtils;

/**
 * ConstraintLayout that takes the theme background color at construction, except in edit mode.
 */
public class GNTConstraintLayout extends ConstraintLayout {

    public GNTConstraintLayout(Context context) {
        super(context);
        if (!isInEditMode()) {
            ThemeColorUtils.setBackgroundColor(getContext(), this);
        }
    }

    public GNTConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            ThemeColorUtils.setBackgroundColor(getContext(), this);
        }
    }

    public GNTConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            ThemeColorUtils.setBackgroundColor(getContext(), this);
        }
    }
}
