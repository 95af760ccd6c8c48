/*
 * Themes an AppCompatButton's background while it is built, and skips this in the layout editor.
 * When the hasGradient XML attribute is true, it loads two layer-list resources, one for normal
 * and one for pressed. It fills layer 0 of each with a top-left to bottom-right gradient that
 * starts at opaque white and runs through the accent color at rising alpha. It puts the button's
 * current background into layer 1, then wraps both in a StateListDrawable. Without the attribute,
 * ThemeColorUtils colorizes the existing background instead. Exceptions are printed, and they
 * leave whatever background was set before the failing step.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTRoundButton extends AppCompatButton {

    private static final String TAG = "com.ixlelio.gntutils.widgets.GNTRoundButton";

    public GNTRoundButton(Context context) {
        // Passes no attribute set, so updateUI reads hasGradient without XML values and takes its
        // default of false.
        super(context, null);
        if (!isInEditMode()) {
            updateUI(null);
        }
    }

    public GNTRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    public GNTRoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    private void updateUI(AttributeSet attrs) {
        try {
            // get the attributes set in the xml
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.GNTButton,
                    0, 0);
            // Defaults to false, which selects the colorize branch below.
            boolean hasGradient = a.getBoolean(R.styleable.GNTButton_hasGradient, false);
            if (hasGradient) {
                // The normal layers get colors1, and the pressed layers get colors2. Both start
                // with -1, which is the int for opaque white. After that, colors1 uses the accent
                // passed through adjustAlpha with 0.5 and 0.9, then the plain accent. Colors2 uses
                // the factors 0.2, 0.4 and 0.9, so it ends before full accent. Both layer lists
                // receive the very same getBackground() instance as layer 1. Each resource must
                // inflate to a LayerDrawable with a GradientDrawable at index 0; otherwise the
                // catch below skips the rest.
                try {
                    // get the LayerDrawable
                    LayerDrawable drawable_normal = (LayerDrawable) getResources().getDrawable(R.drawable.round_button_with_icon);
                    // get the GradientDrawable
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable_normal.getDrawable(0);
                    // get the defaultSettings
                    DefaultSettings defaultSettings = DefaultSettings.getInstance();
                    // get the appColors
                    AppColors appColors = defaultSettings.getSettings().getStyle().getColors();
                    // set the colors array
                    int[] colors1 = {
                            -1,
                            ColorUtils.adjustAlpha(appColors.getAccent_color(), 0.5f),
                            ColorUtils.adjustAlpha(appColors.getAccent_color(), 0.9f),
                            defaultSettings.getSettings().getStyle().getColors().getAccent_color(),
                    };
                    // set colors
                    gradientDrawable.setColors(colors1);
                    // set orientation
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                    // set background in the LayerDrawable
                    drawable_normal.setDrawableByLayerId(drawable_normal.getId(1), getBackground());


                    // get the StateListDrawable
                    StateListDrawable StateListDrawable = new StateListDrawable();
                    // set bounds
                    StateListDrawable.setBounds(0, 0, 50, 50);
                    // get the LayerDrawable
                    LayerDrawable drawable_click = (LayerDrawable) getResources().getDrawable(R.drawable.round_button_with_icon_pressed);
                    // get the GradientDrawable
                    gradientDrawable = (GradientDrawable) drawable_click.getDrawable(0);
                    // set colors array
                    int[] colors2 = {
                            -1,
                            ColorUtils.adjustAlpha(appColors.getAccent_color(), 0.2f),
                            ColorUtils.adjustAlpha(appColors.getAccent_color(), 0.4f),
                            ColorUtils.adjustAlpha(appColors.getAccent_color(), 0.9f)};
                    // set colors
                    gradientDrawable.setColors(colors2);
                    // set orientation
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                    // set background in the LayerDrawable
                    drawable_click.setDrawableByLayerId(drawable_click.getId(1), getBackground());

                    // add states
                    StateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable_click);
                    StateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable_click);
                    // Added after the selected and pressed entries because the first matching
                    // state set wins. Enabled comes first in the matching order for any enabled
                    // button, so putting it earlier would hide the pressed look.
                    StateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable_normal);
                    // set background
                    this.setBackground(StateListDrawable);
                } catch (Exception e) {
                    // A failure while building the gradient only prints here, and the button keeps
                    // its original background.
                    e.printStackTrace();
                }
            } else {
                // The cast requires the context to be an AppCompatActivity instance; otherwise the outer catch
                // swallows the ClassCastException.
                ThemeColorUtils.setColorizedDrawableWithIcon(this, (AppCompatActivity) getContext(), getBackground(), false);
            }
        } catch (Exception e) {
            // Catches failures from reading the attributes or from the colorize branch, for
            // example a context that is not an AppCompatActivity.
            e.printStackTrace();
        }
    }
}
