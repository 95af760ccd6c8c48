/*
 * Linear layout that, outside layout preview, installs a state-list background: the theme
 * background color when idle, and a lighter or darker shade of it when pressed or selected.
 * removeSelector swaps this for a solid background color, and calling setSelector again restores
 * the click feedback.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

import androidx.core.content.res.ResourcesCompat;

/**
 * LinearLayout with selector on clicked/selected
 */
public class GNTLinearClickLayout extends LinearLayout
{
    private static final String TAG = GNTLinearClickLayout.class.getName();

    public GNTLinearClickLayout(Context context)
    {
        super(context);

        if (!isInEditMode())
        {
            updateUI();
        }
    }

    public GNTLinearClickLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            updateUI();
        }
    }

    public GNTLinearClickLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (!isInEditMode())
        {
            updateUI();
        }
    }

    private void updateUI()
    {
        setSelector();
    }

    /**
     * Clears the state list first, then applies the solid theme background, so pressed and
     * selected no longer change the look.
     */
    public void removeSelector()
    {
        setBackground(null);
        setBackground();
    }

    /**
     * No-argument overload, separate from View.setBackground(Drawable), which removeSelector and
     * setSelector call.
     */
    public void setBackground()
    {
        setBackgroundColor(ThemeColorUtils.getBackgroundColor(getContext()));
    }

    public void setSelector()
    {
        try
        {
            int resourceId = R.drawable.background_click_normal;
            GradientDrawable normalState = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), resourceId, null);

            if (normalState != null)
            {
                normalState.setColor(ThemeColorUtils.getBackgroundColor(getContext()));
            }

            StateListDrawable states = new StateListDrawable();
            GradientDrawable pressedState = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.background_click_pressed, null);

            if (pressedState != null)
            {
                DefaultSettings defaultSettings = DefaultSettings.getInstance();

                if (defaultSettings != null)
                {
                    int pressedColor;

                    // Schemes other than LIGHT and WHITE get a lighter pressed shade, and LIGHT or
                    // WHITE a darker one, both by factor 0.5 of the background color. Without a
                    // settings instance the pressed drawable keeps its resource color.
                    if (!defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.LIGHT) && !defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.WHITE))
                    {
                        pressedColor = ColorUtils.lighter(ThemeColorUtils.getBackgroundColor(getContext()), 0.5f);
                    }
                    else
                    {
                        pressedColor = ColorUtils.darker(ThemeColorUtils.getBackgroundColor(getContext()), 0.5f);
                    }

                    pressedState.setColor(pressedColor);
                }
            }

            // The first matching state wins, so enabled goes last as the fallback; a disabled view
            // that is neither pressed nor selected matches no entry.
            states.addState(new int[]{android.R.attr.state_selected}, pressedState);
            states.addState(new int[]{android.R.attr.state_pressed}, pressedState);
            states.addState(new int[]{android.R.attr.state_enabled}, normalState);

            setBackground(states);
        }
        catch (Exception e)
        {
            // Any failure, such as a drawable resource that is not a GradientDrawable, is printed
            // and leaves the previous background.
            e.printStackTrace();
        }
    }
}
