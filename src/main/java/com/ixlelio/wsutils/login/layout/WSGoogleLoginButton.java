/*
 * Styles a LinearLayout as the Google login button with a state-dependent background. updateUI
 * resolves two colors from ColorResources, tints the normal and pressed drawable resources through
 * getColoredGradientDrawable, and puts both in a StateListDrawable that becomes the background.
 * Each constructor runs updateUI, except in the layout editor preview.
 */
package com.ixlelio.wsutils.login.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;

import androidx.core.content.res.ResourcesCompat;

public class WSGoogleLoginButton extends LinearLayout {

    private static final String TAG = WSGoogleLoginButton.class.getName();

    public WSGoogleLoginButton(Context context) {

        super(context);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public WSGoogleLoginButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public WSGoogleLoginButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    /**
     * Returns the drawable for imgId tinted with color, and never null: if the resource is missing
     * or is not a GradientDrawable, the failure is printed and a blank new GradientDrawable is
     * returned instead, so updateUI can still build its state list.
     */
    private GradientDrawable getColoredGradientDrawable(int imgId, int color) {

        GradientDrawable coloredGradient = null;
        try {
            GradientDrawable gradientDrawable = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), imgId, null);
            if (gradientDrawable != null) {
                coloredGradient = gradientDrawable;
                coloredGradient.setColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (coloredGradient == null) {
            coloredGradient = new GradientDrawable();
        }
        return coloredGradient;
    }

    private void updateUI() {

        try {
            int loginButtonGoogleNormalId = R.drawable.login_button_google_normal;
            int loginButtonGooglePressedId = R.drawable.login_button_google_pressed;
            int backgroundColor = getResources().getColor(ColorResources.GooglePlusBlueDark);
            int pressedColor = getResources().getColor(ColorResources.GooglePlusBlueDarkPressed);
            GradientDrawable normalBg = getColoredGradientDrawable(loginButtonGoogleNormalId, backgroundColor);
            GradientDrawable pressedBg = getColoredGradientDrawable(loginButtonGooglePressedId, pressedColor);
            // Pressed and selected share the pressed drawable, and because the first matching
            // entry wins, both take precedence over the normal entry that requires only the
            // enabled state.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedBg);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalBg);
            setBackground(stateListDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
