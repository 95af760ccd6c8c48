package com.ixlelio.gntutils;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.Random;
import androidx.core.content.ContextCompat;

/**
 * Util to handle colors
 */
@SuppressWarnings("unused")
public final class ColorUtils {

    private static final String TAG = "d";

    /**
     * Will return darker color given passed in color and the percent to dim passed in color
     */
    public static int darker(int color, float factor) {
        // The factor is the fraction kept: red 200 with 0.8 gives 160, 0 gives black and 1 leaves
        // the color unchanged. Alpha is kept. A factor between 0 and 1 keeps channels within
        // 0..255.
        int a = Color.alpha(color);
        int r = (int) (Color.red(color) * factor);
        int g = (int) (Color.green(color) * factor);
        int b = (int) (Color.blue(color) * factor);
        return Color.argb(a, r, g, b);
    }

    /**
     * Will return lighter color given passed in color and the percent to brighten passed in color
     */
    public static int lighter(int color, float factor) {
        int a = Color.alpha(color);
        // This blends toward white, c + (255 - c) * factor, truncated. For example, red 100 with
        // 0.5 gives 177, 0 leaves it unchanged and 1 gives 255.
        int r = (int) ((Color.red(color) * (1.0f - factor) / 255.0f + factor) * 255.0f);
        int g = (int) ((Color.green(color) * (1.0f - factor) / 255.0f + factor) * 255.0f);
        int b = (int) ((Color.blue(color) * (1.0f - factor) / 255.0f + factor) * 255.0f);
        return Color.argb(a, r, g, b);
    }

    /**
     * Returns an Drawable colored from passed in color
     */
    public static Drawable getColorizedDrawable(Context context, int resId, int color) {
        // A null drawable is returned as null without a filter.
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if(drawable != null) {
            // API 29 and up build the filter from BlendMode.SRC_ATOP, while older versions use the
            // PorterDuff mode. Both paint color over the drawable's opaque area only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
            } else {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
        return drawable;
    }

    public static int getRandomLighterColor(int color) {
        Random r = new Random();
        // nextFloat is in [0, 1), so the result ranges from unchanged to nearly white.
        float ran = r.nextFloat();
        return lighter(color, ran);
    }

    public static int getRandomDarkerColor(int color) {
        Random r = new Random();
        float ran = r.nextFloat();
        // Same range as above, from unchanged down to nearly black.
        return darker(color, ran);
    }

    public static Drawable getRandomColoredDrawable(int color) {
        Random r = new Random();
        float ran = r.nextFloat();
        return new ColorDrawable(lighter(color, ran));
    }

    /**
     * Will return a new color based on passed in color with its alpha scaled by the passed in factor
     */
    public static int adjustAlpha(int color, double alpha) {
        // Alpha 200 scaled by 0.5 gives 100, and RGB is untouched. Math.round on a double returns
        // a long, hence the cast.
        int a = (int) Math.round(Color.alpha(color) * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    /**
     * Will return a new color based on passed in color with its alpha scaled by the passed in factor
     */
    public static int adjustAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    public static int inverseColor(int color)
    {
        // Color.rgb sets alpha to 255, so the result is always opaque. For example, 0x336699
        // becomes 0xCC9966.
        return Color.rgb(255 - Color.red(color), 255 - Color
                .green(color), 255 - Color.blue(color));
    }

    public static String toHexColor(int color)
    {
        // Masking drops alpha so exactly six digits print: 0x80FF0000 gives "#FF0000".
        return String.format("#%06X", (0xFFFFFF & color));
    }
}
