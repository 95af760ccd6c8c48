package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.ThemeColorUtils;

/**
 * Text view that moves a mirrored colour gradient across its text on every draw.
 * It sets its own shader on the paint, so a colour or gradient set on an instance
 * of this view is overridden.
 */
public class GNTSwipeText extends AnimatedTextView {

    private static final String TAG = "GNTSwipeText";

    /**
     * Seven stops with no positions given, so they are spread evenly across colorSpace.
     */
    private int colors[] = new int[]{Color.WHITE, Color.LTGRAY,
            Color.WHITE, Color.LTGRAY,
            Color.WHITE, Color.LTGRAY,
            Color.WHITE};

    private LinearGradient mLinearGradient;

    private float mTranslate;

    private Matrix mMatrix;

    private float colorSpace;

    private float colorSpeed;

    public GNTSwipeText(Context context) {
        this(context, null);
    }

    public GNTSwipeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GNTSwipeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        DensityHelper densityHelper  = new DensityHelper(this, 0);

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.GNTSwipeText);

        // Attribute defaults are a 150 dp gradient span, and a shift of 5 dp per drawn frame.
        colorSpace = a.getDimension(R.styleable.GNTSwipeText_colorSpace, densityHelper.dp2px(150));
        colorSpeed = a.getDimension(R.styleable.GNTSwipeText_colorSpeed, densityHelper.dp2px(5));

        int textFontType = a.getInt(R.styleable.GNTSwipeText_textFontTypes, GNTTextView.FONT_TYPE_REGULAR);


        //This should be recycled
        a.recycle();

        mMatrix = new Matrix();

        // Theme colours and font are applied before initPaint. The shader installed there then
        // decides the colours the text is drawn with.
        ThemeColorUtils.setSwipeTextColors(getContext(), this);

        ThemeColorUtils.setFontType(this,textFontType,attrs);

        initPaint();
    }

    private void initPaint() {
        // Spans 0 to colorSpace horizontally, and MIRROR repeats it beyond that. A new colorSpace
        // is used only when this runs again, e.g. from setColors.
        mLinearGradient = new LinearGradient(0,0,
                colorSpace, 0, colors, null, Shader.TileMode.MIRROR);
        getPaint().setShader(mLinearGradient);
    }

    @Override
    public void animateText(CharSequence text) {
        setText(text);
    }

    /**
     *
     * @return the current color space of colorful gradients.
     */
    public float getColorSpace() {
        return colorSpace;
    }

    /**
     *
     *@return colorSpeed, the current speed of the gradient.
     */
    public float getColorSpeed() {
        return colorSpeed;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(mMatrix == null) {
            mMatrix = new Matrix();
        }

        // Grows by colorSpeed every frame. Mirror tiling makes any offset valid, so no wrap is
        // needed; for example 10 px per frame at about 10 frames per second moves about 100 px/s.
        mTranslate += colorSpeed;
        mMatrix.setTranslate(mTranslate, 0);

        mLinearGradient.setLocalMatrix(mMatrix);

        super.onDraw(canvas);

        // Schedules the next frame, so the sweep keeps running while the view is drawn, at most
        // about 10 frames per second.
        postInvalidateDelayed(100);
    }

    @Override
    public void setProgress(float progress) {
        //there is no need of progress for GNTSwipeText
    }

    /**
     * Sets colorSpace, the width in pixels over which the gradient colors spread.
     * Takes effect the next time the gradient is rebuilt.
     * 
     * @param colorSpace width of the gradient in pixels
     */
    public void setColorSpace(float colorSpace) {
        this.colorSpace = colorSpace;
    }

    /**
     * Sets the speed of colors
     * 
     * @param colorSpeed controls the speed of color
     */
    public void setColorSpeed(float colorSpeed) {
        this.colorSpeed = colorSpeed;
    }

    /**
     * Sets the colors of gradient progressing
     * 
     * @param c colors as array
     */
    public void setColors(int... c) {
        // Rebuilds the gradient at once, and also picks up any colorSpace set earlier.
        colors = c;
        initPaint();
    }
}
