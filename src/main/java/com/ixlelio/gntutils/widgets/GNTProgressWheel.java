/*
 * ProgressWheel whose colors come from ThemeColorUtils.setProgressWheelColor, applied in both
 * constructors outside layout previews.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlelio.gntutils.ThemeColorUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

public class GNTProgressWheel extends ProgressWheel {

    private static final String TAG = "GNTProgressWheel";

    public GNTProgressWheel(Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI(null);
        }
    }

    public GNTProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    private void updateUI(AttributeSet attrs) {
        // The color is chosen from the context alone.
        ThemeColorUtils.setProgressWheelColor(getContext(), this);
    }

}
