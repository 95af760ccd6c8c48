/*
 * Text view that applies a font type, the title text color and the link color through
 * ThemeColorUtils. It matches GNTPrimaryTextView except that the font type defaults to bold.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTPrimaryBoldTextView extends AppCompatTextView {
    private static final String TAG = "GNTPrimaryTextView";

    public GNTPrimaryBoldTextView(Context context) {
        super(context, null);
        if (!isInEditMode()) {
            updateUI(null);
        }
    }

    public GNTPrimaryBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    public GNTPrimaryBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    private void updateUI(AttributeSet attrs) {
        // Reads textFontTypes from the GNTPrimaryTextView styleable. With null attrs from the
        // one-argument constructor, only the theme can supply it; otherwise FONT_TYPE_BOLD
        // applies.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GNTPrimaryTextView, 0, 0);
        int fontType = typedArray.getInt(R.styleable.GNTPrimaryTextView_textFontTypes, GNTTextView.FONT_TYPE_BOLD);

        // attrs is passed on so ThemeColorUtils can read the same XML attributes.
        ThemeColorUtils.setFontType(this, fontType, attrs);

        ThemeColorUtils.setTitleTextColor(getContext(), this);

        setLinkTextColor(ThemeColorUtils.getLinkTextColor(getContext()));
    }
}
