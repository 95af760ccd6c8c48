/*
 * A themed button that reads font type and hasMargin from the GNTButton styleable. It then builds
 * a state-list background from two GradientDrawable resources: the normal one is filled with the
 * accent color, and the pressed one keeps its resource fill. Text color depends on the
 * DefaultSettings color scheme. Sizing is applied after the styling block, so padding and minimum
 * size are set even when the styling throws and the exception is swallowed.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

import androidx.core.content.res.ResourcesCompat;

public class GNTButton extends AppCompatButton {

    private static final String TAG = GNTButton.class.getCanonicalName();

    public GNTButton(Context context) {
        super(context, null);
        if (!isInEditMode()) {
            updateUI(0, null);
        }
    }

    public GNTButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            updateUI(0, attrs);
        }
    }

    public GNTButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        updateUI(defStyleAttr, attrs);
    }


    /**
     * Public so callers can restyle the button. With null attrs and 0, values still resolve from
     * the theme, falling back to font type 2 and no margin.
     */
    public void updateUI(int defStyleAttr, AttributeSet attrs) {

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GNTButton, defStyleAttr, 0);
        ThemeColorUtils.setFontType(this, typedArray.getInt(R.styleable.GNTButton_textFontTypes, 2), attrs);
        boolean hasMargin = typedArray.getBoolean(R.styleable.GNTButton_hasMargin, false);
        try {
            GradientDrawable default_background_drawable =
                    (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.round_corner_margin_button_background_click_normal, null);
            ColorScheme color_scheme = DefaultSettings.getInstance().getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors colors = DefaultSettings.getInstance().getSettings().getStyle().getColors();


            // The WHITE scheme gets white text on the accent fill; every other scheme uses the
            // primary text color.
            if (!color_scheme.equals(ColorScheme.WHITE)) {
                this.setTextColor(colors.getPrimary_text_color());
            } else {
                this.setTextColor(Color.WHITE);
            }
            this.setAllCaps(false);


            if (default_background_drawable != null) {
                default_background_drawable.setColor(colors.getAccent_color());
                // hasMargin gives almost square 1 px corners and no stroke. Otherwise corners are
                // ten units times density (for example 20 px at density 2.0), with a transparent
                // stroke one density unit wide.
                if (hasMargin) {
                    default_background_drawable.setCornerRadius(1);
                    default_background_drawable.setStroke(0,0);
                } else {
                    default_background_drawable.setCornerRadius((int) (AppUtils.getScreenDensity(getResources()) * 10));
                    default_background_drawable.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 1), Color.TRANSPARENT);
                }
            }
            StateListDrawable state_button_background_drawable = new StateListDrawable();
            state_button_background_drawable.setBounds(0, 0, 50, 50);
            GradientDrawable float_button_pressed_background_drawable =
                    (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.round_corner_margin_button_background_click_pressed, null);

            // The pressed drawable gets the same corner and stroke rules but keeps the fill color
            // defined in its resource.
            if (float_button_pressed_background_drawable != null) {
                if (hasMargin) {
                    float_button_pressed_background_drawable.setCornerRadius(1);
                    float_button_pressed_background_drawable.setStroke(0,0);
                } else {
                    float_button_pressed_background_drawable.setCornerRadius((int) (AppUtils.getScreenDensity(getResources()) * 10));
                    float_button_pressed_background_drawable.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 1), Color.TRANSPARENT);
                }
            }
            // Selected and pressed come before enabled because the first matching entry wins;
            // enabled acts as the normal state.
            state_button_background_drawable.addState(new int[]{android.R.attr.state_selected}, float_button_pressed_background_drawable);

            state_button_background_drawable.addState(new int[]{android.R.attr.state_pressed}, float_button_pressed_background_drawable);
            state_button_background_drawable.addState(new int[]{android.R.attr.state_enabled}, default_background_drawable);
            this.setBackground(state_button_background_drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int padding = (int) getResources().getDimension(R.dimen.default_button_horizontal_padding);
        // The horizontal padding dimension is used on all four sides, and the minimum width and
        // height come from the button dimensions.
        setPadding(padding, padding, padding, padding);
        setMinimumWidth((int) getResources().getDimension(R.dimen.default_button_min_width));
        setMinimumHeight((int) getResources().getDimension(R.dimen.default_button_height));
    }
}
