/*
 * Fills a bar container with the theme bar color and applies the configured opacity. It hides the
 * view when the opacity is negative or the bar is marked hidden. A red background is shown if any
 * lookup in the settings chain throws NullPointerException.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.AppAppearance;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTAppBarLayout extends RelativeLayout {

    private static final String TAG = GNTAppBarLayout.class.getCanonicalName();

    public GNTAppBarLayout(Context context) {
        super(context);
        updateUI();
    }

    public GNTAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateUI();
    }


    private void updateUI() {

        try {
            Drawable background = new ColorDrawable(ThemeColorUtils.getBackgroundColorsBars(getContext()));

            AppAppearance appearance = DefaultSettings.getInstance().getSettings().getStyle().getAppearance();

            if ((appearance.getNavigationbar_opacity()) >= 0) {
                // Opacity is a fraction scaled to the 0..255 alpha range; for example, 0.5 gives
                // (int) 127.5 = 127.
                background.setAlpha((int) (255 * appearance.getNavigationbar_opacity()));
            } else {
                // Visibility is only ever set to GONE here, never back to VISIBLE.
                this.setVisibility(GONE);
            }
            if (appearance.isNavigation_bar_hidden()) {
                this.setVisibility(GONE);
            }
            this.setBackground(background);

        } catch (NullPointerException e) {
            e.printStackTrace();
            this.setBackground(new ColorDrawable(Color.RED));
        }
        this.invalidate();
    }
}
