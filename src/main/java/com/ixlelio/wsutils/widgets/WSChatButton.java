/*
 * Circular add button whose background is a state list built at construction from two layered
 * drawables, colored from the app's current colors and color scheme. The normal layer gets the
 * accent fill and a plus icon. The pressed layer, which is also used when the button is selected,
 * is styled one way for light schemes and another way for all other schemes. Colors are read from
 * DefaultSettings only when the background is built, so calling setBackground() again rebuilds it
 * from the current settings.
 */
package com.ixlelio.wsutils.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.external.CircleImageView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;


public class WSChatButton extends CircleImageView {


    private static final String TAG = WSChatButton.class.getName();


    public WSChatButton(Context context) {
        super(context);
        // In the layout editor the styling is skipped, so the preview shows the plain image view.
        if (!isInEditMode())
            updateUI();
    }

    public WSChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            updateUI();
    }

    public WSChatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode())
            updateUI();
    }


    private void updateUI() {
        setBackground();
    }


    /**
     * No-argument overload, distinct from View.setBackground(Drawable), which it calls at the end
     * with the finished state list.
     */
    public void setBackground() {

        DefaultSettings settings = DefaultSettings.getInstance();
        AppColors colors = settings.getColors();
        ColorScheme scheme = settings.getColorScheme();


        // If the layered resource cannot be loaded, the method returns and the current background
        // is kept.
        LayerDrawable background = ((LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.round_chat_button));

        if (background != null) {

            // Layers are found by id, so the resource must define layers with
            // WsUtilsViewIds.background and WsUtilsViewIds.icon, and the background layer must be
            // a GradientDrawable for this cast to succeed.
            GradientDrawable outerCircle = (GradientDrawable) background.findDrawableByLayerId(WsUtilsViewIds.background);
            Drawable plusButton = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_icon_add, null);
            outerCircle.setColor(colors.getAccent_color());

            // Whatever icon the resource defines in the icon layer is replaced here by
            // ic_icon_add.
            background.setDrawableByLayerId(WsUtilsViewIds.icon, plusButton);
            background.setDrawableByLayerId(WsUtilsViewIds.background, outerCircle);


            StateListDrawable drawable = new StateListDrawable();
            int res = R.drawable.round_chat_button_pressed;

            LayerDrawable pressed = (LayerDrawable) ContextCompat.getDrawable(getContext(), res);
            Drawable plusPressedButton = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_icon_add_pressed, null);

            if (pressed != null) {
                GradientDrawable pressedOuterCircle = (GradientDrawable) pressed.findDrawableByLayerId(WsUtilsViewIds.background);
                if (pressedOuterCircle != null && plusPressedButton != null) {
                    // WHITE and LIGHT schemes keep the pressed layer's own fill and tint the plus
                    // with the dark primary color. Any other scheme fills the layer with the
                    // accent color at alpha factor 0.5 and tints the plus with the divider color.
                    if (scheme.equals(ColorScheme.WHITE) || scheme.equals(ColorScheme.LIGHT)) {
                        // Density multiplied by 0 always gives a stroke width of 0 px, so only the
                        // stroke color is set.
                        pressedOuterCircle.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 0f), colors.getDark_primary_color());
                        DrawableCompat.setTint(plusPressedButton, colors.getDark_primary_color());
                    } else {
                        pressedOuterCircle.setColor(ColorUtils.adjustAlpha(colors.getAccent_color(), 0.5f));
                        pressedOuterCircle.setStroke((int) (AppUtils.getScreenDensity(getResources()) * 0f), colors.getDivider_color());
                        DrawableCompat.setTint(plusPressedButton, colors.getDivider_color());
                    }
                }
                pressed.setDrawableByLayerId(WsUtilsViewIds.icon, plusPressedButton);
                pressed.setDrawableByLayerId(WsUtilsViewIds.background, pressedOuterCircle);
            }
            // StateListDrawable uses the first entry that matches, so the selected and pressed
            // entries must come before the enabled one, or the normal look would cover them.
            drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
            // Only state_enabled maps to the normal layer, so a disabled button matches none of
            // these entries.
            drawable.addState(new int[]{android.R.attr.state_enabled}, background);

            setBackground(drawable);
        }
    }
}
