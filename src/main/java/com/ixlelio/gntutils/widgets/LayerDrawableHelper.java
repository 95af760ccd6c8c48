package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.ColorUtils;

/**
 * Puts an icon on a translucent dark circle, so that toolbar icons stay visible over images.
 */
public class LayerDrawableHelper {

    private final Context mContext;

    public LayerDrawableHelper(Context context) {
        mContext = context;
    }

    /**
     * Each call builds new drawables, so changing one result does not affect another.
     */
    public LayerDrawable getLayerDrawable(int iconResId) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // Black at 30% opacity.
        background.setColor(ColorUtils.adjustAlpha(Color.BLACK, .3f));

        Drawable icon = ResourcesCompat.getDrawable(mContext.getResources(), iconResId, null);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, icon});
        // The icon sits 6 dp inside the circle on every side.
        int inset = (int) (6 * mContext.getResources().getDisplayMetrics().density);
        // Layer 1 is the icon, drawn over the circle at index 0. At density 2.0 the inset is 12
        // px.
        layerDrawable.setLayerInset(1, inset, inset, inset, inset);
        return layerDrawable;
    }
}
