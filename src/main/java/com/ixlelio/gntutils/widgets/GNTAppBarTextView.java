/*
 * Styles a text view as a rounded, white-outlined chip in the app bar colors, with a
 * half-transparent fill while pressed or selected. Colors come from ThemeColorUtils and the
 * DefaultSettings singleton. Any exception is printed, and whatever was not yet applied keeps its
 * inflated value.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTAppBarTextView extends AppCompatTextView {

    private static final String TAG = GNTAppBarTextView.class.getCanonicalName();

    public GNTAppBarTextView(Context context) {
        super(context, null);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTAppBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTAppBarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI();
        }
    }


    private void updateUI() {
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        try {

            // A null anywhere in this settings chain throws here, before any styling is applied.
            ColorScheme color_scheme = defaultSettings.getSettings().getStyle().getAppearance()
                    .getColor_scheme();
            AppColors colors = defaultSettings.getSettings().getStyle().getColors();

            GradientDrawable pressedDrawable = new GradientDrawable();
            // The pressed fill is the app-bar background color passed through
            // ColorUtils.adjustAlpha with factor 0.5. Both drawables share a 1 dp white stroke and
            // 10 dp corners, converted to pixels.
            pressedDrawable.setColor(ColorUtils.adjustAlpha(ThemeColorUtils.getAppBarBackgroundColors(), 0.5f));
            pressedDrawable.setStroke(AppUtils.convertDpToPixel(1), Color.WHITE);
            pressedDrawable.setCornerRadius(AppUtils.convertDpToPixel(10));


            GradientDrawable defaultDrawable = new GradientDrawable();
            defaultDrawable.setColor(ThemeColorUtils.getAppBarBackgroundColors());
            defaultDrawable.setStroke(AppUtils.convertDpToPixel(1), Color.WHITE);
            defaultDrawable.setCornerRadius(AppUtils.convertDpToPixel(10));

            int headerTextColor = ThemeColorUtils.getAppBarTitleColor();

            // In the WHITE scheme only the normal fill switches to the accent color and the text
            // turns white. The pressed fill stays derived from the app-bar color.
            if (color_scheme.equals(ColorScheme.WHITE)) {
                defaultDrawable.setColor(colors.getAccent_color());
                headerTextColor = Color.WHITE;
            }
            setTextColor(headerTextColor);


            StateListDrawable backgroundStates = new StateListDrawable();
            // The first matching entry wins, so selected and pressed come before the enabled
            // fallback.
            backgroundStates.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
            backgroundStates.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            backgroundStates.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
            this.setBackground(backgroundStates);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
