/*
 * Hands the AppCompatSeekBar to ThemeColorUtils.colorizeSeekBar from each constructor, and skips
 * this in the layout editor. The XML attributes are passed only to the parent and do not affect
 * the theming.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTSeekBar extends AppCompatSeekBar {

    private static final String TAG = "GNTToolbar";

    public GNTSeekBar(Context context) {
        super(context, null);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    /**
     * Private and called only from the constructors, so a theme change after construction does not
     * reach this view.
     */
    private void updateUI() {
        ThemeColorUtils.colorizeSeekBar(getContext(), this);
    }
}
