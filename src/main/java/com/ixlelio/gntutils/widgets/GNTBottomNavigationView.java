/*
 * A bottom navigation bar that fixes icon size at 25 dp, always shows item labels, and then hands
 * itself to ThemeColorUtils.colorizeBottomBar for its colors. All of this is skipped in the layout
 * editor.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.schlagerradio.R;

public class GNTBottomNavigationView extends BottomNavigationView {

    private static final String TAG = "GNTBottomNavigationView";

    public GNTBottomNavigationView(Context context) {
        // The one- and two-argument constructors pass the app's bottomNavigationStyle attribute as
        // the default style, so themed defaults apply even without an explicit style.
        super(context, null, R.attr.bottomNavigationStyle);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.bottomNavigationStyle);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI();
        }
    }


    private void updateUI() {
        setItemIconSize(AppUtils.convertDpToPixel(25));
        setLabelVisibilityMode(LABEL_VISIBILITY_LABELED);
        ThemeColorUtils.colorizeBottomBar(this);
    }
}
