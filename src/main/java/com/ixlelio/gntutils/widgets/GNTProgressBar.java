/*
 * Progress bar whose indeterminate drawable is tinted from DefaultSettings: the primary text color
 * for WHITE and LIGHT schemes, the text-and-icons color otherwise.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;


import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;


public class GNTProgressBar extends ProgressBar {

    private static final String TAG = GNTProgressBar.class.getName();

    public GNTProgressBar(Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    private void updateUI(){
        DefaultSettings instance = DefaultSettings.getInstance();
        // Without a settings instance, the drawable keeps its default look.
        if (instance != null) {
            AppColors appColors = instance.getColors();

            ColorScheme colorScheme = instance.getColorScheme();

            if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)){
                // MULTIPLY scales each pixel by the color, so white parts take the color exactly
                // and darker parts stay darker. Only the indeterminate drawable is tinted, not a
                // determinate progress drawable.
                getIndeterminateDrawable().setColorFilter(appColors.getPrimary_text_color(), PorterDuff.Mode.MULTIPLY);
            }else{
                getIndeterminateDrawable().setColorFilter(appColors.getText_icons_color(), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

}
