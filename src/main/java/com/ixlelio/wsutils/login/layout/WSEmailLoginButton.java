/*
 * Styles a LinearLayout as the email login button by giving it a state-dependent background, built
 * once from whichever constructor runs. updateUI reads the color scheme and accent color from the
 * DefaultSettings singleton, tints the normal drawable with the accent only for the WHITE and
 * LIGHT schemes, and pairs it with the pressed drawable in a StateListDrawable. Any failure before
 * setBackground is printed and leaves the view with its existing background.
 */
package com.ixlelio.wsutils.login.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;

import androidx.core.content.res.ResourcesCompat;

public class WSEmailLoginButton extends LinearLayout {

    private static final String TAG = WSEmailLoginButton.class.getName();

    public WSEmailLoginButton(Context context) {

        super(context);
        // Skipped in the layout editor preview, where isInEditMode is true, so the preview neither
        // reads settings nor replaces the background.
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public WSEmailLoginButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public WSEmailLoginButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    private void updateUI() {

        try {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            // Set the login button background
            int loginButtonBackgroundNormal = R.drawable.login_button_background_normal;
            // The cast throws ClassCastException if the resource is not a gradient shape, and the
            // catch below then abandons the whole background setup.
            GradientDrawable loginButtonBackgroundDrawable = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), loginButtonBackgroundNormal, null);
            int accentColor = defaultSettings.getSettings().getStyle().getColors().getAccent_color();
            final ColorScheme colorScheme = defaultSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            // For any other scheme the drawable keeps the color defined in its resource.
            if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)) {
                if (loginButtonBackgroundDrawable != null) {
                    loginButtonBackgroundDrawable.setColor(accentColor);
                }
            }
            // Entries are matched in the order added and the first match wins, so a selected or
            // pressed button shows the pressed drawable even though it is also enabled; a disabled
            // button that is neither pressed nor selected matches no entry.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.drawable.login_button_background_pressed, null));
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, ResourcesCompat.getDrawable(getResources(), R.drawable.login_button_background_pressed, null));
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, loginButtonBackgroundDrawable);
            setBackground(stateListDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
