/*
 * RelativeLayout given a StateListDrawable background that maps selected and pressed states to one
 * drawable and enabled to another. Under LIGHT or WHITE color schemes, the pressed drawable's
 * color is replaced by BlackTransparent55.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.ColorRes;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;

/**
 * layout with a background that changes when selected or pressed
 */
public class GNTRelativeClickLayout extends RelativeLayout {

    private static final String TAG = GNTRelativeClickLayout.class.getName();

    public GNTRelativeClickLayout(Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTRelativeClickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTRelativeClickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    private void updateUI(){
        try {
            // Both resources are cast to GradientDrawable; any other type throws, and the catch
            // leaves the previous background in place.
            GradientDrawable normal = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.background_click_normal, null);

            StateListDrawable res = new StateListDrawable();

            GradientDrawable pressed = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.background_click_pressed, null);
            // When the pressed drawable is null, recoloring is skipped and null is still passed to
            // addState below.
            if (pressed != null) {

                DefaultSettings settings = DefaultSettings.getInstance();

                if (settings != null && (settings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.LIGHT) || settings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.WHITE))) {
                    // set some transparency to the pressed color for light and white theme
                    pressed.setColor(ResourcesCompat.getColor(getResources(), ColorRes.BlackTransparent55, null));
                }
            }

            // The first matching state set wins, in the order added. A selected view shows the
            // pressed look even when not pressed, and a disabled view that is neither selected nor
            // pressed matches none and draws no background.
            res.addState(new int[]{android.R.attr.state_selected}, pressed);
            res.addState(new int[]{android.R.attr.state_pressed}, pressed);
            res.addState(new int[]{android.R.attr.state_enabled}, normal);

            this.setBackground(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
