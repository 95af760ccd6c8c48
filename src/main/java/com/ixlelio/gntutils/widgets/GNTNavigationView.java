/*
 * Material NavigationView that first gets the navigation background from ThemeColorUtils, then
 * tints menu item text and icons with a single color from DefaultSettings. The one- and
 * two-argument constructors pass navigationViewStyle as the default style attribute; the
 * three-argument form uses the caller's.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;
import com.ixlelio.gntutils.AppAppearance;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.schlagerradio.R;


public class GNTNavigationView extends NavigationView {

    private static final String TAG = GNTNavigationView.class.getName();

    public GNTNavigationView(Context context) {
        // Passing navigationViewStyle keeps the theme's default NavigationView style when no
        // explicit style is given.
        super(context, null, R.attr.navigationViewStyle);
        if (!isInEditMode()) {
            ThemeColorUtils.setNavigationBackgroundColor(this);
            updateUI();
        }
    }

    public GNTNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.navigationViewStyle);
        if (!isInEditMode()) {
            ThemeColorUtils.setNavigationBackgroundColor(this);
            updateUI();
        }
    }

    public GNTNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            ThemeColorUtils.setNavigationBackgroundColor(this);
            updateUI();
        }
    }

    private void updateUI(){
        if (getContext() != null){
            DefaultSettings instance = DefaultSettings.getInstance();
            if (instance != null) {
                AppColors appColors = instance.getColors();
                AppAppearance appAppearance = instance.getSettings().getStyle().getAppearance();

                // Any scheme other than LIGHT or WHITE keeps the text-and-icons color; those two
                // switch to the primary text color.
                int checkedItemTextColor = appColors.getText_icons_color();

                if (appAppearance.getColor_scheme().equals(ColorScheme.LIGHT) || appAppearance.getColor_scheme().equals(ColorScheme.WHITE)){
                    checkedItemTextColor = appColors.getPrimary_text_color();
                }

                // ColorStateList.valueOf gives one color for every state, so checked and unchecked
                // items share the same text and icon color.
                setItemTextColor(ColorStateList.valueOf(checkedItemTextColor));
                setItemIconTintList(ColorStateList.valueOf(checkedItemTextColor));
            }
        }
    }

}
