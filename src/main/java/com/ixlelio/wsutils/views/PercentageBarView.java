/*
 * Draws a two-colour progress bar: setPercentage clamps the fraction, stores both colours and asks
 * for a redraw, and onDraw then paints the background across the whole view and the fill over its
 * left part.
 */
package com.ixlelio.wsutils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled from the left to a fraction (0 to 1) of its width in the fill colour, the
 * rest in the background colour.
 */
public class PercentageBarView extends View {

    private double mPercentage;
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PercentageBarView(Context context) {
        super(context);
    }

    public PercentageBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentageBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPercentage(double percentage, int fillColor, int backgroundColor) {
        // Clamped to 0..1 so the fill never runs past either edge: 1.4 becomes 1 and -0.2 becomes
        // 0.
        mPercentage = Math.max(0, Math.min(1, percentage));
        mFillPaint.setColor(fillColor);
        mBackgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Right edge of the fill in pixels: a width of 300 at 0.25 gives 75.
        float split = (float) (getWidth() * mPercentage);
        // The background goes first so that the fill drawn next covers its left part.
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
        canvas.drawRect(0, 0, split, getHeight(), mFillPaint);
    }
}
