/*
 * A filled themed button configured from four GNTButton attributes: font type, hasMargin,
 * useDefLayout and invertColors. It builds a normal and a pressed GradientDrawable from resources.
 * The normal one is filled with the accent color or, when inverted, the dark primary color, and
 * the pressed one with a half-alpha accent. Both are then installed as a state list, and text
 * color follows the color scheme. Default padding and minimum size are applied only when
 * useDefLayout is set, after the styling block, so they still apply if that block throws and the
 * exception is swallowed.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

import androidx.core.content.res.ResourcesCompat;

public class GNTButtonLinearGradient extends AppCompatButton {

    private static final String TAG = "com.ixlelio.gntutils.widgets.GNTButtonLinearGradient";


    public GNTButtonLinearGradient(Context context) {
        super(context, null);
        if (!isInEditMode()) {
            updateUI(0, null);
        }
    }

    public GNTButtonLinearGradient(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            updateUI(0, attrs);
        }
    }

    public GNTButtonLinearGradient(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        updateUI(defStyleAttr, attrs);
    }


    /**
     * Does nothing when useDefLayout is false, leaving the padding and minimum size from XML or
     * the style in place.
     */
    private void setDefaultLayout(boolean useDefLayout) {
        if (useDefLayout) {
            int padding = (int) getResources().getDimension(R.dimen.default_button_horizontal_padding);
            setPadding(padding, padding, padding, padding);
            setMinimumWidth((int) getResources().getDimension(R.dimen.default_button_min_width));
            setMinimumHeight((int) getResources().getDimension(R.dimen.default_button_height));
        }
    }

    public void updateUI(int defStyleAttr, AttributeSet attrs) {

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GNTButton, defStyleAttr, 0);
        ThemeColorUtils.setFontType(this, typedArray.getInt(R.styleable.GNTButton_textFontTypes, GNTTextView.FONT_TYPE_BOLD), attrs);
        boolean hasMargin = typedArray.getBoolean(R.styleable.GNTButton_hasMargin, false);
        // Both flags default to false, so a button without these attributes keeps its own layout
        // and the accent fill.
        boolean useDefLayout = typedArray.getBoolean(R.styleable.GNTButton_useDefLayout, false);
        boolean invertColors = typedArray.getBoolean(R.styleable.GNTButton_invertColors, false);

        try {
            GradientDrawable default_background_drawable =
                    (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.round_corner_button_background_click_normal, null);
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            ColorScheme color_scheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors appColors = defaultSettings.getSettings().getStyle().getColors();


            // Text color and all-caps change only when the normal drawable loads; a null resource
            // leaves the inherited text styling.
            if (default_background_drawable != null) {

                // This title color is always replaced by one of the scheme branches below, which
                // decide the final text color.
                this.setTextColor(ThemeColorUtils.getTitleTextColor(getContext()));
                default_background_drawable.setColor(invertColors ? appColors.getDark_primary_color() : appColors.getAccent_color());
                this.setAllCaps(false);

                // WHITE, and any scheme other than DARK, puts the background color on the button
                // text; DARK uses the text-icons color.
                if (color_scheme.equals(ColorScheme.WHITE)) {
                    this.setTextColor(ThemeColorUtils.getBackgroundColor(getContext()));
                } else if (color_scheme.equals(ColorScheme.DARK)) {
                    this.setTextColor(appColors.getText_icons_color());
                } else {
                    this.setTextColor(ThemeColorUtils.getBackgroundColor(getContext()));
                }

                // hasMargin gives 1 px corners and a zero-width stroke. Otherwise corners are ten
                // units times density and the accent stroke one unit; for example, 20 px and 2 px
                // at density 2.0.
                if (hasMargin) {
                    default_background_drawable.setCornerRadius(1);
                    default_background_drawable.setStroke(0, appColors.getAccent_color());
                } else {
                    default_background_drawable.setCornerRadius((int) (AppUtils.getScreenDensity(getResources()) * 10));
                    default_background_drawable.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 1), appColors.getAccent_color());
                }
            }
            StateListDrawable state_button_background_drawable = new StateListDrawable();
            state_button_background_drawable.setBounds(0, 0, 50, 50);
            GradientDrawable float_button_pressed_background_drawable =
                    (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.round_corner_button_background_click_pressed, null);

            if (float_button_pressed_background_drawable != null) {

                // The pressed fill is always the accent passed through ColorUtils.adjustAlpha with
                // factor 0.5, even when invertColors changed the normal fill.
                float_button_pressed_background_drawable.setColor(ColorUtils.adjustAlpha(appColors.getAccent_color(), 0.5f));

                if (hasMargin) {
                    float_button_pressed_background_drawable.setCornerRadius(1);
                    float_button_pressed_background_drawable.setStroke(0, appColors.getAccent_color());
                } else {
                    float_button_pressed_background_drawable.setCornerRadius((int) (AppUtils.getScreenDensity(getResources()) * 10));
                    float_button_pressed_background_drawable.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 1), appColors.getAccent_color());
                }
            }
            // The first matching entry wins, so selected and pressed must come before the enabled
            // fallback.
            state_button_background_drawable.addState(new int[]{android.R.attr.state_selected}, float_button_pressed_background_drawable);

            state_button_background_drawable.addState(new int[]{android.R.attr.state_pressed}, float_button_pressed_background_drawable);
            state_button_background_drawable.addState(new int[]{android.R.attr.state_enabled}, default_background_drawable);
            this.setBackground(state_button_background_drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setDefaultLayout(useDefLayout);
    }

}
