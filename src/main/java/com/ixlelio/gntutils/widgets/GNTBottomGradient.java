/*
 * A layout container whose only custom behavior is handing itself to
 * ThemeColorUtils.setBottomGradient once, at the end of each constructor. The call is skipped when
 * isInEditMode() is true, so layout-editor previews show the plain RelativeLayout.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTBottomGradient extends RelativeLayout {

    private static final String TAG = "GNTBottomGradient";

    public GNTBottomGradient(Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTBottomGradient(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTBottomGradient(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI();
        }
    }


    private void updateUI() {
        ThemeColorUtils.setBottomGradient(this);
    }
}
