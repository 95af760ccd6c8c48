/*
 * Image view that shows the login menu icon, tinted for the active color scheme from
 * DefaultSettings. The tint defaults to the text-and-icons color; LIGHT uses the dark primary
 * color and WHITE the primary text color.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;


public class GNTLoginIcon extends AppCompatImageView {

    private static final String TAG = GNTLoginIcon.class.getName();

    public GNTLoginIcon(Context context) {
        super(context, null);
        // isInEditMode is true in the layout editor preview, so the settings lookups run only on a
        // device.
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTLoginIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTLoginIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public void updateUI() {
        DefaultSettings settings = DefaultSettings.getInstance();
        ColorScheme colorScheme = settings.getColorScheme();
        AppColors appColors = settings.getColors();

        int accentColor = appColors.getText_icons_color();
        if (colorScheme.equals(ColorScheme.LIGHT)){
            accentColor = appColors.getDark_primary_color();
        }else if (colorScheme.equals(ColorScheme.WHITE)){
            accentColor = appColors.getPrimary_text_color();
        }

        Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_menu_login, null);
        // If the drawable is missing, the view's current image stays as it is.
        if (icon != null) {
            DrawableCompat.setTint(icon, accentColor);
            setImageDrawable(icon);
        }
    }
}
