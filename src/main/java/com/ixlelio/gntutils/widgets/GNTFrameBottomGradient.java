/*
 * Relative layout that, outside layout preview, replaces its background with a vertical gradient.
 * The gradient runs from an opaque or semi-opaque color at the bottom to transparent at the top.
 * The bottom color depends on the shared color scheme, so whatever lies behind the upper part
 * shows through.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;


import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;


/**
 * RelativeLayout with gradient at the bottom
 */
public class GNTFrameBottomGradient extends RelativeLayout
{
    private static final String TAG = GNTFrameBottomGradient.class.getName();

    public GNTFrameBottomGradient(Context context)
    {
        super(context);

        if (!isInEditMode())
        {
            updateUI();
        }
    }

    public GNTFrameBottomGradient(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            updateUI();
        }
    }

    public GNTFrameBottomGradient(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (!isInEditMode())
        {
            updateUI();
        }
    }

    /**
     * Null views are ignored. Settings, scheme and colors are used without null checks, so the
     * singleton must already be set up.
     */
    private void setBottomGradient(View view)
    {
        if (view != null)
        {
            int TRANSPARENT = Color.TRANSPARENT;
            int WHITE = Color.WHITE;
            int BLACK = Color.BLACK;
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            ColorScheme colorScheme = defaultSettings.getColorScheme();
            AppColors appColors = defaultSettings.getColors();

            // Create a gradient
            GradientDrawable gradient;

            // WHITE fades white through a 0.2-alpha white to transparent; BLACK and DARK use two
            // stops, from black or the dark primary color to transparent.
            if (colorScheme.equals(ColorScheme.WHITE))
            {
                gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{WHITE, ColorUtils.adjustAlpha(Color.WHITE, 0.2f), TRANSPARENT});
            }
            else if (colorScheme.equals(ColorScheme.BLACK))
            {
                gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{BLACK, TRANSPARENT});
            }
            else if (colorScheme.equals(ColorScheme.DARK))
            {
                gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{appColors.getDark_primary_color(), TRANSPARENT});
            }
            else
            {
                // Any other scheme uses the primary color at alpha factors 0.5, 0.3 and 0.1 before
                // transparent. GradientDrawable spaces the four stops evenly: bottom, one third,
                // two thirds, top.
                int[] colors = new int[]{
                        ColorUtils.adjustAlpha(appColors.getPrimary_color(), 0.5f),
                        ColorUtils.adjustAlpha(appColors.getPrimary_color(), 0.3f),
                        ColorUtils.adjustAlpha(appColors.getPrimary_color(), 0.1f),
                        TRANSPARENT
                };

                gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            }

            // Replaces any XML background the super constructor set.
            view.setBackground(gradient);
        }
    }

    private void updateUI()
    {
        setBottomGradient(this);
    }
}
