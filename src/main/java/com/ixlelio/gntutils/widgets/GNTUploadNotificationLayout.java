/*
 * RelativeLayout that, outside the layout editor, fills its background with the accent colour from
 * DefaultSettings and takes clicks through a listener that does nothing.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.DefaultSettings;

public class GNTUploadNotificationLayout extends RelativeLayout {

    public GNTUploadNotificationLayout(Context context) {
        super(context);
        if(!isInEditMode()) updateUI();
    }

    public GNTUploadNotificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) updateUI();
    }

    public GNTUploadNotificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) updateUI();
    }

    private void updateUI() {
        // A NullPointerException from an unset settings chain is printed and leaves the default
        // background. The click listener below is set either way.
        try {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            if(defaultSettings != null) {
                int color = defaultSettings.getSettings().getStyle().getColors().getAccent_color();
                setBackground(new ColorDrawable(color));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        // Empty listener makes the layout clickable
        setOnClickListener(view -> {

        });

        invalidate();
    }
}
