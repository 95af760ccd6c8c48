/*
 * Gives a text-view based button a rounded-rectangle background with a white outline. The corner
 * radius is 10 times the screen density and the stroke is one density unit, so at density 2.0 that
 * means a 20px radius and a 2px stroke. For the LIGHT or WHITE scheme, the normal fill is the
 * accent passed through adjustAlpha with 0.7 when selected or 0.4 when deselected, and the pressed
 * fill uses 0.4. Other schemes use BlackTransparent33 for both. select and deselect rebuild the
 * whole background. enable and disable change only alpha and clickability.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorRes;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

import androidx.core.content.res.ResourcesCompat;

public class GNTRoundCornersButton extends GNTTextView {

    private static final String TAG = "com.ixlelio.gntutils.widgets.GNTRoundCornersButton";

    public GNTRoundCornersButton(Context context) {
        // The parent constructor runs first, so the settings applied by updateUI here come after
        // whatever GNTTextView sets.
        super(context);
        if (!isInEditMode()) {
            updateUI(null);
        }
    }

    public GNTRoundCornersButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    public GNTRoundCornersButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    /**
     * Overloads View.setBackground(Drawable); the call near the end of this method, with a
     * StateListDrawable argument, resolves to the View method. The flag chooses the normal fill
     * alpha for light schemes: 0.7 when true, 0.4 when false.
     */
    private void setBackground(boolean enable) {
        try {
            // get the GradientDrawable
            GradientDrawable drawable_normal = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.round_corner_button_background_click_normal, null);
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            boolean isLightAppearance = false;
            // A missing settings instance throws here, and the outer catch then leaves the
            // background unchanged.
            ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors appColors = defaultSettings.getSettings().getStyle().getColors();
            if (colorScheme.equals(ColorScheme.LIGHT) || colorScheme.equals(ColorScheme.WHITE)) {
                isLightAppearance = true;
            }
            // A separate try, so a failure while styling the normal drawable still lets the
            // pressed drawable and the state list be built.
            try {
                if (drawable_normal != null) {
                    // Mutated so that the color, radius and stroke changes apply only to this copy
                    // and not to other users of the same resource drawable.
                    drawable_normal = (GradientDrawable) drawable_normal.mutate();
                    // set color
                    if (isLightAppearance) {
                        // With enable false, the normal fill uses 0.4, the same factor the pressed
                        // fill uses. A deselected button in a light scheme therefore looks the
                        // same whether or not it is pressed.
                        drawable_normal.setColor(ColorUtils.adjustAlpha(appColors.getAccent_color(), enable ? 0.7f : 0.4f));
                    } else {
                        drawable_normal.setColor(ResourcesCompat.getColor(getResources(), ColorRes.BlackTransparent33, null));
                    }
                    // set radius
                    drawable_normal.setCornerRadius((int) (10 * AppUtils.getScreenDensity(getResources())));
                    // set stroke
                    drawable_normal.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 1), -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // get the StateListDrawable
            StateListDrawable StateListDrawable = new StateListDrawable();
            // set bounds
            StateListDrawable.setBounds(0, 0, 50, 50);
            // get the GradientDrawable
            GradientDrawable drawable_click = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.round_corner_button_background_click_pressed, null);
            // Uses the same radius and stroke as the normal drawable. At density 3.0 that is a
            // 30px radius with a 3px white outline, so the outline does not shift when the button
            // is pressed.
            if (drawable_click != null) {
                // set color
                if (isLightAppearance) {
                    drawable_click.setColor(ColorUtils.adjustAlpha(appColors.getAccent_color(), 0.4f));
                } else {
                    drawable_click.setColor(ResourcesCompat.getColor(getResources(), ColorRes.BlackTransparent33, null));
                }
                // set radius
                drawable_click.setCornerRadius((int) (10 * AppUtils.getScreenDensity(getResources())));
                // set stroke
                drawable_click.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 1), -1);
            }
            // add states
            StateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable_click);
            StateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable_click);
            // Must stay last, because the state list uses the first entry that matches and every
            // enabled button matches this one.
            StateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable_normal);
            // set background
            this.setBackground(StateListDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * textFontTypes defaults to bold when the layout or the one-argument constructor gives none.
     * The button is then given the title text color and the selected background.
     */
    private void updateUI(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.GNTRoundCornersButton,
                0, 0);
        // get the attributes set in the xml
        int textFonts = a.getInt(R.styleable.GNTRoundCornersButton_textFontTypes, GNTTextView.FONT_TYPE_BOLD);
        ThemeColorUtils.setFontType(this, textFonts, attrs);
        ThemeColorUtils.setTitleTextColor(this);
        setBackground(true);
    }

    /**
     * Rebuilds the background with the fainter normal fill. Clickability is not changed.
     */
    public void deselect() {
        setBackground(false);
    }

    public void disable() {
        // Fades the button to 30 percent opacity and stops click handling. setEnabled is not
        // called, so the state list still shows the enabled drawable.
        this.setAlpha(0.3f);
        this.setClickable(false);
    }

    public void enable() {
        this.setAlpha(1f);
        this.setClickable(true);
    }

    /**
     * Rebuilds the background with the stronger normal fill; this is the same look set during
     * construction.
     */
    public void select() {
        setBackground(true);
    }
}
