/*
 * Title text view that, outside the layout editor, sets a bold font and a text size of 28 through
 * ThemeColorUtils. It then colours its text from the colour scheme in DefaultSettings.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;

/**
 * Styled Title view according to the app
 */

public class GNTTitleLabel extends AppCompatTextView {

    public GNTTitleLabel(Context context) {
        super(context,null);
        if(!isInEditMode()) updateUI();
    }

    public GNTTitleLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) updateUI();
    }

    public GNTTitleLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) updateUI();
    }

    /**
     * A WHITE scheme uses the primary colour, BLACK or DARK uses the text and icons colour, and
     * any other scheme uses the primary colour. Any exception, such as one from an unset settings
     * chain, is printed and the text colour stays unchanged.
     */
    private void applyColorScheme() {
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        try {
            ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors appColors = defaultSettings.getSettings().getStyle().getColors();

            setTextColor(colorScheme.equals(ColorScheme.WHITE) ?
                    appColors.getPrimary_color() : colorScheme.equals(ColorScheme.BLACK) ?
                    appColors.getText_icons_color() : colorScheme.equals(ColorScheme.DARK) ?
                    appColors.getText_icons_color() : appColors.getPrimary_color());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateUI() {
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        // Font and size errors are caught separately, so applyColorScheme still runs if they fail.
        try {
            ThemeColorUtils.setFontType(this,
                    GNTTextView.FONT_TYPE_BOLD, null);
            ThemeColorUtils.setTextSize(this,28,getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        applyColorScheme();
    }
}
