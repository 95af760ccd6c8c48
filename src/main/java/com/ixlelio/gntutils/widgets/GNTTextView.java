package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

/**
 * Styled textView extended from the appcompat textview
 * to provide unique appearance
 * 
 */
public class GNTTextView extends AppCompatTextView {

    private final static String TAG = "GNTTextView";

    /* Util Constants to tell the type of text present
    * in the textview
    * */
    public static final int FONT_TYPE_SYSTEM = 0, FONT_TYPE_REGULAR = 1,
            FONT_TYPE_BOLD = 2, FONT_TYPE_REGULAR_SECONDARY = 3, FONT_TYPE_BOLD_SECONDARY = 4;

    public static final int TYPE_DEFAULT = -1;

    public static final int TYPE_PRIMARY_TEXT = 0;

    public static final int TYPE_SECONDARY_TEXT = 1;

    public static final int TYPE_TEXT_AND_ICON = 2;

    /**
     * Defines the primary color of the text
     * */
    public static final int TYPE_PRIMARY_COLOR = 3;

    /**
     * Defines the primary light color
     * */
    public static final int TYPE_PRIMARY_LIGHT_COLOR = 4;

    /**
     * Defines the primary dark color
     * */
    public static final int TYPE_PRIMARY_DARK_COLOR = 5;

    public static final int TYPE_WHITE = 6;

    public static final int TYPE_BLACK = 7;

    /**
     * Ad Primary text color
     * */
    public static final int TYPE_AD_PRIMARY_TEXT_COLOR = 8;

    /**
     * Ad Secondary text color
     * */
    public static final int TYPE_AD_SECONDARY_TEXT_COLOR = 9;

    /**
     * Ad Background Color
     * */
    public static final int TYPE_AD_BACKGROUND_COLOR = 10;

	public GNTTextView(Context context) {
		super(context, null);
        // Theme styling is skipped in the layout editor preview.
        if (!isInEditMode()) updateUI(0, null);
	}

	public GNTTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        if (!isInEditMode()) updateUI(0, attrs);
	}

	public GNTTextView(Context context, AttributeSet attrs, int styleAttr) {
		super(context, attrs, styleAttr);
        if (!isInEditMode()) updateUI(styleAttr, attrs);
	}

    public void updateUI(int styleAttr, AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.GNTTextView, 0, 0);
        // Absent attributes fall back to TYPE_DEFAULT colour and FONT_TYPE_REGULAR. A null attrs
        // yields these defaults.
        int textType = typedArray.getInt(R.styleable.GNTTextView_textTypes, TYPE_DEFAULT);
        int fontType = typedArray.getInt(R.styleable.GNTTextView_textFontTypes, FONT_TYPE_REGULAR);

        // Font first, then text colour by type, then link colour from the theme.
        ThemeColorUtils.setFontType(this,fontType,attrs);

        ThemeColorUtils.setTextColor(this, textType);

        setLinkTextColor(ThemeColorUtils.getLinkTextColor(getContext()));
    }
}
