/*
 * Styles an AppCompatTextView while it is built, and skips this in the layout editor. It reads
 * textFontTypes from the GNTSecondaryTextView styleable and defaults to bold. It then applies that
 * font, the subtitle text color and the theme link color through ThemeColorUtils.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTSecondaryBoldTextView extends AppCompatTextView {

    private static final String TAG = "GNTSecondaryTextView";

    public GNTSecondaryBoldTextView(Context context) {
        // With a null attribute set, the font falls back to the bold default.
        super(context, null);
        if (!isInEditMode()) {
            updateUI(null);
        }
    }

    public GNTSecondaryBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    public GNTSecondaryBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    /**
     * Public, so the font and colors can be applied again later. Each call reads the given
     * attribute set again.
     */
    public void updateUI(AttributeSet attrs) {
        // get the attributes set in the xml
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.GNTSecondaryTextView,
                0, 0);
        int textFonts = a.getInt(R.styleable.GNTSecondaryTextView_textFontTypes, GNTTextView.FONT_TYPE_BOLD);
        ThemeColorUtils.setFontType(this, textFonts, attrs);
        ThemeColorUtils.setSubTitleTextColor(getContext(), this);
        setLinkTextColor(ThemeColorUtils.getLinkTextColor(getContext()));
    }
}
