/*
 * Styles an AppCompatTextView while it is built, and skips this in the layout editor. It applies
 * the textFontTypes font, which defaults to regular, then the subtitle text color and the theme
 * link color. It reads the same styleable as the bold variant, so the two differ only in that
 * default.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTSecondaryTextView extends AppCompatTextView {

    private static final String TAG = "GNTSecondaryTextView";

    public GNTSecondaryTextView(Context context) {
        // No attribute set, so the regular font default applies.
        super(context, null);
        if (!isInEditMode()) {
            updateUI(null);
        }
    }

    public GNTSecondaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    public GNTSecondaryTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    /**
     * Public so callers can reapply the styling. Passing null gives the regular font with the
     * current theme colors.
     */
    public void updateUI(AttributeSet attrs) {
        // get the attributes set in the xml
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.GNTSecondaryTextView,
                0, 0);
        int textFonts = a.getInt(R.styleable.GNTSecondaryTextView_textFontTypes, GNTTextView.FONT_TYPE_REGULAR);
        ThemeColorUtils.setFontType(this, textFonts, attrs);
        ThemeColorUtils.setSubTitleTextColor(getContext(), this);
        setLinkTextColor(ThemeColorUtils.getLinkTextColor(getContext()));
    }
}
