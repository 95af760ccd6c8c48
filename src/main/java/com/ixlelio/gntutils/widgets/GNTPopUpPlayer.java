/*
 * LinearLayout whose background is replaced by a fully transparent ColorDrawable when built
 * outside layout previews, so whatever lies behind it shows through its empty areas.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GNTPopUpPlayer extends LinearLayout {

    private static final String TAG = "GNTPopUpPlayer";

    public GNTPopUpPlayer(Context context) {
        super(context);
        if (!isInEditMode()) {
            initUI();
        }
    }

    public GNTPopUpPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initUI();
        }
    }

    public GNTPopUpPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initUI();
        }
    }

    private void initUI(){
        // This replaces any background from XML attributes, since the super constructor has
        // already applied them.
        setBackground(new ColorDrawable(Color.TRANSPARENT));
    }
}
