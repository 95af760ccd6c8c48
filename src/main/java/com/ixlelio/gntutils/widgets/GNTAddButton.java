/*
 * Builds the background of a round add button from two layer-list drawables, one for the normal
 * state and one for pressed or selected, and installs them together as a state list. Colors come
 * from the shared DefaultSettings singleton. In the WHITE and LIGHT schemes the ring and icon use
 * the primary colors. In other schemes the normal layers keep their resource colors and only the
 * pressed layers are recolored. Each constructor runs this once unless the view is in the layout
 * editor, and setBackground() can be called again to re-read the settings.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;


import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ViewIds;
import com.ixlelio.gntutils.external.CircleImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class GNTAddButton extends CircleImageView {
    private static final String TAG = GNTAddButton.class.getCanonicalName();

    public GNTAddButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTAddButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTAddButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI();
        }
    }


    private void updateUI() {
        setBackground();
    }

    /**
     * Overloads View.setBackground(Drawable) with a no-argument version. Every call loads fresh
     * drawables from resources, so it can be repeated after the settings change. Nothing is
     * installed when the normal layer-list resource yields null.
     */
    public void setBackground() {

        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        AppColors appColors = defaultSettings.getColors();
        ColorScheme color_scheme = defaultSettings.getColorScheme();


        // The resource must be a layer list with layers tagged ViewIds.background and
        // ViewIds.icon, and its background layer must be a GradientDrawable. Otherwise the casts
        // throw ClassCastException, which is not caught here.
        LayerDrawable default_background_drawable = ((LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.round_add_button));
        GradientDrawable float_button_background_drawable = null;
        Drawable add_icon_drawable = null;
        if (default_background_drawable != null) {
            float_button_background_drawable =
                    (GradientDrawable) default_background_drawable.findDrawableByLayerId(ViewIds.background);
            add_icon_drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_icon_add, null);

            if (float_button_background_drawable != null && add_icon_drawable != null) {
                if (color_scheme.equals(ColorScheme.WHITE) || color_scheme.equals(ColorScheme.LIGHT)) {
                    // Stroke width is six density units in pixels; for example, density 2.0 gives
                    // a 12 px ring.
                    float_button_background_drawable.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 6), appColors.getPrimary_color());
                    int alpha = ColorUtils.adjustAlpha(appColors.getPrimary_color(), 0.1f);
                    // Passing the same color twice turns the gradient into a flat fill of the
                    // faded primary color.
                    float_button_background_drawable.setColors(new int[]{alpha, alpha});
                    DrawableCompat.setTint(add_icon_drawable, appColors.getPrimary_color());
                }
            }

            // The icon layer is replaced by the separately loaded, possibly tinted icon. The
            // background layer is written back so both layers hold the objects edited above.
            default_background_drawable.setDrawableByLayerId(ViewIds.icon, add_icon_drawable);
            default_background_drawable.setDrawableByLayerId(ViewIds.background, float_button_background_drawable);
            StateListDrawable state_button_background_drawable = new StateListDrawable();


            LayerDrawable pressedButtonBackgroundDrawable = ((LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.round_add_button_pressed));
            Drawable add_pressed_icon_drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_icon_add_pressed, null);


            if (pressedButtonBackgroundDrawable != null) {

                GradientDrawable float_button_pressed_background_drawable = (GradientDrawable) pressedButtonBackgroundDrawable.findDrawableByLayerId(ViewIds.background);

                if (float_button_pressed_background_drawable != null && add_pressed_icon_drawable != null) {
                    // Unlike the normal state, the pressed ring and icon are recolored in every
                    // scheme: dark primary for WHITE and LIGHT, divider color otherwise.
                    if (color_scheme.equals(ColorScheme.WHITE) || color_scheme.equals(ColorScheme.LIGHT)) {
                        float_button_pressed_background_drawable.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 6), appColors.getDark_primary_color());
                        DrawableCompat.setTint(add_pressed_icon_drawable, appColors.getDark_primary_color());
                    } else {
                        float_button_pressed_background_drawable.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 6), appColors.getDivider_color());
                        DrawableCompat.setTint(add_pressed_icon_drawable, appColors.getDivider_color());
                    }

                }
                pressedButtonBackgroundDrawable.setDrawableByLayerId(ViewIds.icon, add_pressed_icon_drawable);
                pressedButtonBackgroundDrawable.setDrawableByLayerId(ViewIds.background, float_button_pressed_background_drawable);
            }
            // StateListDrawable picks the first entry whose states all match, so selected and
            // pressed are listed before enabled, which serves as the normal look. A disabled
            // button matches none of the three entries.
            state_button_background_drawable.addState(new int[]{android.R.attr.state_selected}, pressedButtonBackgroundDrawable);
            state_button_background_drawable.addState(new int[]{android.R.attr.state_pressed}, pressedButtonBackgroundDrawable);
            state_button_background_drawable.addState(new int[]{android.R.attr.state_enabled}, default_background_drawable);

            setBackground(state_button_background_drawable);
        }
    }
}
