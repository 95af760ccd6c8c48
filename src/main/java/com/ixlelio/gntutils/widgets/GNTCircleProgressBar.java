/*
 * Holds the progress in mProgress. setProgress caps it at 100 and redraws, and
 * setProgressWithAnimation drives setProgress through an ObjectAnimator on the "progress"
 * property, which relies on the public getProgress and setProgress names. onDraw draws the faint
 * full ring first, then the arc on top of it.
 */
package com.ixlelio.gntutils.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;

/**
 * Ring that fills clockwise from the top with the progress (0 to 100) in the accent colour, over a
 * faint ring of the same colour.
 */
public class GNTCircleProgressBar extends View {

    private static final int MAX = 100;
    private static final long ANIMATION_DURATION = 500;

    private float mProgress = 0;
    private final RectF mRect = new RectF();
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GNTCircleProgressBar(Context context) {
        this(context, null);
    }

    public GNTCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GNTCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The stroke is 4 dp wide, converted with the display density.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        int color = Color.WHITE;
        // The colour is read from the app settings once, at construction, so later style changes
        // don't reach an existing bar. It stays white in the layout editor or when no settings
        // instance exists.
        if (!isInEditMode() && DefaultSettings.getInstance() != null) {
            AppColors colors = DefaultSettings.getInstance().getSettings().getStyle().getColors();
            color = colors.getAccent_color();
        }
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(strokeWidth);
        // The background ring uses the same colour at 30% alpha.
        mBackgroundPaint.setColor(ColorUtils.adjustAlpha(color, .3f));
        mForegroundPaint.setStyle(Paint.Style.STROKE);
        mForegroundPaint.setStrokeWidth(strokeWidth);
        mForegroundPaint.setStrokeCap(Paint.Cap.ROUND);
        mForegroundPaint.setColor(color);
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Used by the animator of setProgressWithAnimation.
     */
    public void setProgress(float progress) {
        mProgress = Math.min(progress, MAX);
        invalidate();
    }

    /**
     * Animates the ring from the current progress to the given one.
     */
    public void setProgressWithAnimation(int progress) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", mProgress, progress);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is inset by half a stroke so the stroke stays inside the view. It is a square
        // of the smaller side anchored top-left. For example, a 100x60 view with an 8 px stroke
        // gives a rect from 4 to 56 on both axes.
        float inset = mForegroundPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mRect.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(mRect, mBackgroundPaint);
        // -90 degrees starts the arc at the top. The sweep is 360 × progress / 100, so progress 25
        // sweeps 90 degrees, to the right-hand side.
        canvas.drawArc(mRect, -90, 360 * mProgress / MAX, false, mForegroundPaint);
    }
}
