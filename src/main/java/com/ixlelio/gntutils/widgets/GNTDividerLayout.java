/*
 * Linear layout whose background is the divider colour from the shared DefaultSettings style. Each
 * constructor runs updateUI once after the superclass setup, and skips it in the layout editor's
 * preview.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.DefaultSettings;

/**
 * LinearLayout drawn in the theme's divider colour; without settings it keeps its own background.
 */
public class GNTDividerLayout extends LinearLayout {

    public GNTDividerLayout(Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTDividerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTDividerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    private void updateUI() {
        DefaultSettings settings = DefaultSettings.getInstance();
        // When there are no settings the background from XML or the default stays. The colour is
        // read only at construction, so a later style change does not reach a layout that already
        // exists.
        if (settings != null) {
            setBackgroundColor(settings.getSettings().getStyle().getColors().getDivider_color());
        }
    }
}
