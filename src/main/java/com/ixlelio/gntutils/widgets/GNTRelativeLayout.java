/*
 * Gives a RelativeLayout a themed background while it is built, and skips this in the layout
 * editor. The one-argument constructor always applies the plain theme background color. The XML
 * constructors go through updateUI, which reads the hasClickEffect attribute. When that attribute
 * is true, setClickEffect builds a state list from two drawable resources so the view gets a
 * distinct pressed and selected look. Otherwise the view falls back to the same plain color.
 * Colors come from ThemeColorUtils and from the color scheme held by the DefaultSettings
 * singleton.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.ColorRes;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

import androidx.core.content.res.ResourcesCompat;

public class GNTRelativeLayout extends RelativeLayout {

    private static final String TAG = "com.ixlelio.gntutils.widgets.GNTRelativeLayout";

    public GNTRelativeLayout(Context context) {
        super(context);
        if (!isInEditMode()) {
            ThemeColorUtils.setBackgroundColor(getContext(), this);
        }
    }

    public GNTRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(context, attrs);
        }
    }

    public GNTRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI(context, attrs);
        }
    }

    /**
     * Tints the normal drawable with the theme background color, but only when a DefaultSettings
     * instance exists. Tints the pressed drawable with BlackTransparent55 only for the LIGHT or
     * WHITE scheme; in other schemes it keeps its resource color. If either resource does not
     * inflate to a GradientDrawable, the cast throws. The exception is then printed and the
     * background is left as it was.
     */
    private void setClickEffect() {
        try {
            // get the GradientDrawable
            GradientDrawable drawable_normal = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.background_click_normal, null);
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if (drawable_normal != null) {
                if (defaultSettings != null) {
                    // set color
                    drawable_normal.setColor(ThemeColorUtils.getBackgroundColor(getContext()));
                }
            }

            // get the StateListDrawable
            StateListDrawable StateListDrawable = new StateListDrawable();
            // get the GradientDrawable
            GradientDrawable drawable_click = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.background_click_pressed, null);
            if (drawable_click != null) {
                if (defaultSettings != null) {
                    if (defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.LIGHT) ||
                            defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.WHITE)) {
                        // set color
                        drawable_click.setColor(ResourcesCompat.getColor(getResources(), ColorRes.BlackTransparent55, null));
                    }
                }
            }

            // add states
            StateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable_click);
            StateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable_click);
            // The enabled entry is added last because a StateListDrawable shows the first state
            // set that matches. An enabled view that is pressed or selected would otherwise always
            // match this entry and show the normal drawable.
            StateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable_normal);
            // set background
            this.setBackground(StateListDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null context nothing is applied, and the background from XML stays. The attributes
     * are read with no default style attribute or style resource.
     */
    private void updateUI(Context context, AttributeSet attrs) {
        if (context != null) {
            // get the attributes set in the xml
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.GNTRelativeLayout,
                    0, 0);
            // The attribute defaults to false when the layout does not set it, so the plain theme
            // color is used.
            boolean hasClickEffect = a.getBoolean(R.styleable.GNTRelativeLayout_hasClickEffect, false);
            if (hasClickEffect) {
                setClickEffect();
            } else {
                ThemeColorUtils.setBackgroundColor(getContext(), this);
            }
        }
    }
}
