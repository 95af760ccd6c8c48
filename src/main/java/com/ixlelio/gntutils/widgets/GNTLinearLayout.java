/*
 * Linear layout that each constructor repaints with the theme background color, except in layout
 * editor preview.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTLinearLayout extends LinearLayout
{
    private static final String TAG = "GNTLinearLayout";

    public GNTLinearLayout(Context context)
    {
        super(context);

        if (!isInEditMode())
        {
            // Runs after super, so it overrides any background the XML attributes applied.
            ThemeColorUtils.setBackgroundColor(getContext(), this);
        }
    }

    public GNTLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            ThemeColorUtils.setBackgroundColor(getContext(), this);
        }
    }

    public GNTLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (!isInEditMode())
        {
            ThemeColorUtils.setBackgroundColor(getContext(), this);
        }
    }
}
