package com.ixlelio.gntutils;

/**
 * The declare-styleables (res/values/attrs.xml) that the custom views read: the attribute arrays
 * for obtainStyledAttributes and the index of each attribute in its array (R.styleable).
 */
public final class StyleableAttributes {

    private StyleableAttributes() {}

    /**
     * The int[] goes to obtainStyledAttributes, and each index below reads one attribute from the
     * returned TypedArray, e.g. getBoolean(GNTButton_hasGradient, false). These arrays are the
     * R.styleable arrays themselves, so writing into one changes what every view reads.
     */
    public static final int[] GNTButton = R.styleable.GNTButton;
    public static final int GNTButton_hasGradient = R.styleable.GNTButton_hasGradient;
    public static final int GNTButton_hasMargin = R.styleable.GNTButton_hasMargin;
    public static final int GNTButton_invertColors = R.styleable.GNTButton_invertColors;
    public static final int GNTButton_textFontTypes = R.styleable.GNTButton_textFontTypes;
    public static final int GNTButton_useDefLayout = R.styleable.GNTButton_useDefLayout;

    /**
     * An index is only valid with the array of its own prefix; GNTEditText_textFontTypes used with
     * a GNTButton array may read another attribute.
     */
    public static final int[] GNTEditText = R.styleable.GNTEditText;
    public static final int GNTEditText_textFontTypes = R.styleable.GNTEditText_textFontTypes;

    public static final int[] GNTPrimaryTextView = R.styleable.GNTPrimaryTextView;
    public static final int GNTPrimaryTextView_textFontTypes = R.styleable.GNTPrimaryTextView_textFontTypes;

    public static final int[] GNTRelativeLayout = R.styleable.GNTRelativeLayout;
    public static final int GNTRelativeLayout_hasClickEffect = R.styleable.GNTRelativeLayout_hasClickEffect;

    public static final int[] GNTRoundCornersButton = R.styleable.GNTRoundCornersButton;
    public static final int GNTRoundCornersButton_textFontTypes = R.styleable.GNTRoundCornersButton_textFontTypes;

    public static final int[] GNTSecondaryTextView = R.styleable.GNTSecondaryTextView;
    public static final int GNTSecondaryTextView_textFontTypes = R.styleable.GNTSecondaryTextView_textFontTypes;

    public static final int[] GNTSwipeText = R.styleable.GNTSwipeText;
    public static final int GNTSwipeText_colorSpace = R.styleable.GNTSwipeText_colorSpace;
    public static final int GNTSwipeText_colorSpeed = R.styleable.GNTSwipeText_colorSpeed;
    public static final int GNTSwipeText_textFontTypes = R.styleable.GNTSwipeText_textFontTypes;

    public static final int[] GNTTextView = R.styleable.GNTTextView;
    public static final int GNTTextView_textFontTypes = R.styleable.GNTTextView_textFontTypes;
    public static final int GNTTextView_textTypes = R.styleable.GNTTextView_textTypes;
}
