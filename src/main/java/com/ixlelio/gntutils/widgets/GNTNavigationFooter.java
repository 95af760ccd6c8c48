/*
 * LinearLayout that takes its background from ThemeColorUtils.setNavigationBackgroundColor in each
 * of its three constructors. GNTNavigationView makes the same call for its own background.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTNavigationFooter extends LinearLayout{

    private static final String TAG = "GNTNavigationFooter";

    public GNTNavigationFooter(Context context) {
        super(context);
        // The call is skipped in the layout editor preview.
        if (!isInEditMode()){
            ThemeColorUtils.setNavigationBackgroundColor(this);
        }
    }

    public GNTNavigationFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()){
            ThemeColorUtils.setNavigationBackgroundColor(this);
        }
    }

    public GNTNavigationFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()){
            ThemeColorUtils.setNavigationBackgroundColor(this);
        }
    }
}
