/*
 * Keeps one height fraction per bar in mHeights. The animator rewrites these fractions on every
 * frame and invalidates, and onDraw draws each bar from the bottom of the content area up to that
 * fraction of its height. animateBars and stopBars switch between the moving heights and the fixed
 * resting height, and detaching from the window cancels the animator.
 */
package com.ixlelio.gntutils.external;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three bars that bounce like a music equalizer while something plays (animateBars) and rest low
 * when stopped (stopBars).
 */
public class EqualizerView extends View {

    private static final int BAR_COUNT = 3;
    /**
     * Resting height as a fraction of the content height, which is also the lowest point a moving
     * bar reaches.
     */
    private static final float STOPPED_HEIGHT = 0.15f;
    private static final long CYCLE_DURATION = 1200;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mHeights = new float[BAR_COUNT];
    private ValueAnimator mAnimator;

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBarPaint.setColor(Color.BLACK);
        setStoppedHeights();
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    public void animateBars() {
        // A second call while the animator is running keeps the existing animator instead of
        // stacking another one.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(CYCLE_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            float phase = (float) animation.getAnimatedValue();
            // Each bar moves at its own speed and offset, so they never move in step.
            for (int i = 0; i < BAR_COUNT; i++) {
                // In each 1200 ms cycle, bar i completes i + 1 whole sine periods, starting i/3 of
                // a period apart. Because every bar ends a cycle where it began, the repeat shows
                // no jump. At phase 0.25, bar 0 has angle π/2, so it is at full height.
                double angle = 2 * Math.PI * (phase * (i + 1) + i / (double) BAR_COUNT);
                // Maps sin from the range -1..1 to 0..1, then to the range 0.15..1, so a bar never
                // drops below the resting height.
                mHeights[i] = STOPPED_HEIGHT + (1f - STOPPED_HEIGHT) * (float) (0.5 + 0.5 * Math.sin(angle));
            }
            invalidate();
        });
        mAnimator.start();
    }

    public void stopBars() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        setStoppedHeights();
        invalidate();
    }

    private void setStoppedHeights() {
        for (int i = 0; i < BAR_COUNT; i++) {
            mHeights[i] = STOPPED_HEIGHT;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops update callbacks from arriving after the view leaves the window. A
        // cancelled animator no longer reports isRunning, so animateBars can start a new one
        // later.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Bars and the gaps between them are equally wide.
        float barWidth = width / (2 * BAR_COUNT - 1);
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Bars sit two bar widths apart. For example, a 50 px content width gives bars 10 px
            // wide with left edges at 0, 20 and 40.
            float left = getPaddingLeft() + i * 2 * barWidth;
            canvas.drawRect(left, bottom - mHeights[i] * height, left + barWidth, bottom, mBarPaint);
        }
    }
}
