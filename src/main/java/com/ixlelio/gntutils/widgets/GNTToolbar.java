/*
 * Toolbar that, outside the layout editor, clears its title and chooses the title colour from the
 * colour scheme in DefaultSettings.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;


import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;

/**
 * Styled Toolbar to show the theme color in them
 */

public class GNTToolbar extends Toolbar{
    private final static String TAG = GNTToolbar.class.getName();

    public GNTToolbar(Context context) {
        super(context, null);
        if (!isInEditMode()) updateUI();
    }

    public GNTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) updateUI();
    }

    public GNTToolbar(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        if (!isInEditMode()) updateUI();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public void updateUI() {
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        // If there is no DefaultSettings instance, the title and its colour are left as they are.
        if (defaultSettings != null) {
            setTitle("");
            ColorScheme colorScheme = defaultSettings.getSettings().
                    getStyle().getAppearance().getColor_scheme();
            AppColors colors = defaultSettings.getColors();
            // DARK and LIGHT schemes use the text and icons colour. Every other scheme gets a
            // white title.
            if (colorScheme.equals(ColorScheme.DARK) || colorScheme.equals(ColorScheme.LIGHT))
                setTitleTextColor(colors.getText_icons_color());
            else setTitleTextColor(Color.WHITE);
        }
    }
}
