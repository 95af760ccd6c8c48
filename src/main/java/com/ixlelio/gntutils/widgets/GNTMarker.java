/*
 * RelativeLayout filled with the accent color from the style in DefaultSettings, set once at
 * construction outside layout previews.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.DefaultSettings;

public class GNTMarker extends RelativeLayout {

    private static final String TAG = GNTMarker.class.getName();

    public GNTMarker(Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTMarker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    private void updateUI() {
        // Precondition: DefaultSettings must already hold settings with a style and colors, since
        // each link is dereferenced without a null check.
        AppColors appColors = DefaultSettings.getInstance().getSettings().getStyle().getColors();
        setBackgroundColor(appColors.getAccent_color());
    }

}
