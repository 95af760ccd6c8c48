/*
 * Linear layout whose background follows the shared theme when not in layout preview. It reads the
 * hasClickEffect flag from the GNTRelativeLayout styleable. When the flag is set, it builds a
 * state-list background with a normal state in the floating color and a translucent pressed state;
 * otherwise it paints the plain floating background color. Either way the background the super
 * constructor set from XML is replaced.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.ColorRes;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

import androidx.core.content.res.ResourcesCompat;

/**
 * LinearLayout with floating background
 */
public class GNTFloatingLinearLayout extends LinearLayout
{
    private static final String TAG = GNTFloatingLinearLayout.class.getName();

    public GNTFloatingLinearLayout(Context context)
    {
        super(context);

        if (!isInEditMode())
        {
            updateUI(context, null, 0);
        }
    }

    public GNTFloatingLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            updateUI(context, attrs, 0);
        }
    }

    public GNTFloatingLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (!isInEditMode())
        {
            updateUI(context, attrs, defStyle);
        }
    }

    /**
     * The normal state uses the theme floating color, while pressed and selected share one
     * translucent drawable: black in LIGHT or WHITE schemes and white otherwise. A null drawable
     * resource is left uncolored. Any exception, including one from a null settings singleton, is
     * printed and keeps the previous background.
     */
    private void applyClickEffect()
    {
        try
        {
            int resourceId = R.drawable.background_click_normal;
            GradientDrawable normalState = ((GradientDrawable) ResourcesCompat.getDrawable(getResources(), resourceId, null));

            if (normalState != null)
            {
                normalState.setColor(ThemeColorUtils.getFloatingBackgroundColor(getContext()));
            }

            StateListDrawable states = new StateListDrawable();
            GradientDrawable pressedState = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.background_click_pressed, null);
            int pressedColor = ColorRes.WhiteTransparent55;

            if (pressedState != null)
            {
                ColorScheme colorScheme = DefaultSettings.getInstance().getSettings().getStyle().getAppearance().getColor_scheme();

                if (colorScheme.equals(ColorScheme.LIGHT) || colorScheme.equals(ColorScheme.WHITE))
                {
                    pressedColor = ColorRes.BlackTransparent55;
                }

                pressedState.setColor(ResourcesCompat.getColor(getResources(), pressedColor, null));
            }

            // StateListDrawable uses the first matching entry, so selected and pressed must come
            // before enabled; in reverse order a pressed, enabled view would show the normal
            // state.
            states.addState(new int[]{android.R.attr.state_selected}, pressedState);
            states.addState(new int[]{android.R.attr.state_pressed}, pressedState);
            states.addState(new int[]{android.R.attr.state_enabled}, normalState);
            setBackground(states);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void updateUI(Context context, AttributeSet attributeSet, int defStyle)
    {
        // A null context leaves the background the super constructor set.
        if (context == null)
        {
            return;
        }

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.GNTRelativeLayout, 0, 0);
        // False when the attribute is missing or attrs is null.
        boolean hasClickEffect = a.getBoolean(R.styleable.GNTRelativeLayout_hasClickEffect, false);

        if (hasClickEffect)
        {
            applyClickEffect();
        }
        else
        {
            ThemeColorUtils.setFloatingBackgroundColor(getContext(), this);
        }
    }
}
