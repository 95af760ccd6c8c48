/*
 * Floating action button recolored from the shared accent color when not in layout preview: the
 * accent for normal, a darker shade for pressed and a lighter one for the ripple.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.github.clans.fab.FloatingActionButton;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;

/**
 * FloatingActionButton with theme color styling
 */
public class GNTFloatingActionButton extends FloatingActionButton
{
    private static final String TAG = GNTFloatingActionButton.class.getName();

    public GNTFloatingActionButton(Context context)
    {
        super(context, null, 0);

        if (!isInEditMode())
        {
            updateUI();
        }
    }

    public GNTFloatingActionButton(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);

        if (!isInEditMode())
        {
            updateUI();
        }
    }

    public GNTFloatingActionButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (!isInEditMode())
        {
            updateUI();
        }
    }

    private void updateUI()
    {
        DefaultSettings defaultSettings = DefaultSettings.getInstance();

        if (defaultSettings != null)
        {
            // Only the settings instance is null-checked; the style and colors chain is
            // dereferenced directly, so a missing style throws from the constructor.
            int accentColor = defaultSettings.getSettings().getStyle().getColors().getAccent_color();

            setColorNormal(accentColor);
            setColorPressed(ColorUtils.darker(accentColor, .6f));
            setColorRipple(ColorUtils.lighter(accentColor, .6f));
        }
    }
}
