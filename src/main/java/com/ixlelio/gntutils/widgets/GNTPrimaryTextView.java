/*
 * Text view for primary text. It reads an optional textFontTypes attribute, defaulting to regular,
 * then applies that font, the title text color and the link text color through ThemeColorUtils.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTPrimaryTextView extends AppCompatTextView {
    private static final String TAG = "GNTPrimaryTextView";

    public GNTPrimaryTextView(Context context) {
        super(context, null);
        if (!isInEditMode()) {
            updateUI(null);
        }
    }

    public GNTPrimaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    public GNTPrimaryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI(attrs);
        }
    }

    private void updateUI(AttributeSet attrs) {
        // With null attrs from the one-argument constructor, only theme values can supply
        // textFontTypes; otherwise FONT_TYPE_REGULAR is used.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GNTPrimaryTextView, 0, 0);
        int fontType = typedArray.getInt(R.styleable.GNTPrimaryTextView_textFontTypes, GNTTextView.FONT_TYPE_REGULAR);

        ThemeColorUtils.setFontType(this, fontType, attrs);

        ThemeColorUtils.setTitleTextColor(getContext(), this);

        // Links inside the text use their own color, so it is set apart from the title color.
        setLinkTextColor(ThemeColorUtils.getLinkTextColor(getContext()));
    }
}
