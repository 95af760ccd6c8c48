package com.ixlelio.gntutils.widgets;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;

import com.ixlelio.gntutils.ThemeColorUtils;

/**
 * Background of the radial-gradient mode: the theme's three gradient colours
 * (ThemeColorUtils.getRadialGradientColors) from the centre of the screen out to its edges.
 */
public class RadialGradientDrawable extends GradientDrawable {

    public RadialGradientDrawable(Activity activity) {
        super(Orientation.TOP_BOTTOM, ThemeColorUtils.getRadialGradientColors(activity));
        setGradientType(RADIAL_GRADIENT);

        DisplayMetrics metrics = new DisplayMetrics();
        // The size is measured once, here. For example, 1080 x 1920 px gives a radius of 960 px.
        // Later display changes do not update it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The radius reaches the far edge of the screen's longer side from the centre.
        setGradientRadius(Math.max(metrics.widthPixels, metrics.heightPixels) / 2f);
        // The centre is given as fractions of the bounds, so 0.5, 0.5 is the middle.
        setGradientCenter(0.5f, 0.5f);
    }
}
