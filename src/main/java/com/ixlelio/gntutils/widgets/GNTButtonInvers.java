/*
 * An outline variant of the themed button: transparent fill, accent-colored stroke and accent
 * text. It is built as a state list from the same two GradientDrawable resources the filled button
 * uses. Font type defaults to GNTTextView.FONT_TYPE_BOLD and hasMargin to false. Padding is
 * horizontal only and the minimum size is cleared, so the button can shrink to fit its text.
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

public class GNTButtonInvers extends AppCompatButton {

    private static final String TAG = GNTButton.class.getCanonicalName();

    public GNTButtonInvers(Context context) {
        super(context, null);
        if (!isInEditMode()) {
            updateUI(0, null);
        }
    }

    public GNTButtonInvers(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            updateUI(0, attrs);
        }
    }

    public GNTButtonInvers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        updateUI(defStyleAttr, attrs);
    }


    /**
     * Called by each constructor and public for restyling. Any exception inside the styling block
     * is printed and skipped, and the padding and size lines after it still run.
     */
    public void updateUI(int defStyleAttr, AttributeSet attrs) {

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GNTButton, defStyleAttr, 0);
        ThemeColorUtils.setFontType(this, typedArray.getInt(R.styleable.GNTButton_textFontTypes, GNTTextView.FONT_TYPE_BOLD), attrs);
        boolean hasMargin = typedArray.getBoolean(R.styleable.GNTButton_hasMargin, false);
        try {
            GradientDrawable default_background_drawable =
                    (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.round_corner_margin_button_background_click_normal, null);
            ColorScheme color_scheme = DefaultSettings.getInstance().getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors colors = DefaultSettings.getInstance().getSettings().getStyle().getColors();


            // Text is accent-colored whichever scheme is active.
            if (!color_scheme.equals(ColorScheme.WHITE)) {
                this.setTextColor(colors.getAccent_color());
            } else {
                this.setTextColor(colors.getAccent_color());
            }
            this.setAllCaps(false);

            if (default_background_drawable != null) {
                // The transparent fill lets whatever is behind the button show through, so only
                // the stroke and text mark the button.
                default_background_drawable.setColor(Color.TRANSPARENT);
                // With hasMargin the stroke width is 0, so the accent outline disappears and
                // corners are 1 px. Otherwise corners are ten units times density and the outline
                // is one unit; for example, 20 px and 2 px at density 2.0.
                if (hasMargin) {
                    default_background_drawable.setCornerRadius(1);
                    default_background_drawable.setStroke(0, colors.getAccent_color());
                } else {
                    default_background_drawable.setCornerRadius((int) (AppUtils.getScreenDensity(getResources()) * 10));
                    default_background_drawable.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 1), colors.getAccent_color());
                }
            }
            StateListDrawable state_button_background_drawable = new StateListDrawable();
            state_button_background_drawable.setBounds(0, 0, 50, 50);
            GradientDrawable float_button_pressed_background_drawable =
                    (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.round_corner_margin_button_background_click_pressed, null);

            // The pressed drawable keeps its resource fill and only receives the same corner and
            // stroke rules.
            if( float_button_pressed_background_drawable != null) {
                if (hasMargin) {
                    float_button_pressed_background_drawable.setCornerRadius(1);
                    float_button_pressed_background_drawable.setStroke(0, colors.getAccent_color());
                } else {
                    float_button_pressed_background_drawable.setCornerRadius((int) (AppUtils.getScreenDensity(getResources()) * 10));
                    float_button_pressed_background_drawable.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 1), colors.getAccent_color());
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

        int padding = (int) getResources().getDimension(R.dimen.default_button_horizontal_padding);
        // Vertical padding 0 and minimum width and height 0 override whatever the style or base
        // button set, letting the height follow the text.
        setPadding(padding, 0, padding, 0);
        setMinimumWidth(0);
        setMinimumHeight(0);
    }
}
