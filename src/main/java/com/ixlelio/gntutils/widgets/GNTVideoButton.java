/*
 * Draws a countdown ring over a given number of seconds. start runs a linear ValueAnimator from 0
 * to 1 with a TimerUpdateListener, and drawProgress turns a progress value into a sweep angle and
 * invalidates. onDraw paints a pie wedge on an off-screen bitmap, erases the inner oval to leave a
 * ring, and copies the bitmap to the view. When the sweep reaches 360, stop cancels the animator
 * and resets the ring to empty.
 */
package com.ixlelio.gntutils.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixlelio.gntutils.ColorRes;
import com.ixlelio.gntutils.DefaultSettings;

import androidx.core.content.res.ResourcesCompat;

import java.util.concurrent.TimeUnit;

public class GNTVideoButton extends View {
    private static final String TAG = GNTVideoButton.class.getName();
    private static float THICKNESS_SCALE = 0.05f;

    /**
     * In Android's angles, 0 is at three o'clock and angles grow clockwise, so 270 starts the arc
     * at the top.
     */
    private final static int ARC_START_ANGLE = 270;

    /**
     * Off-screen target, so that the CLEAR erase punches a hole only in this bitmap and not in
     * what lies under the view.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;

    private RectF mCircleOuterBounds;
    private RectF mCircleInnerBounds;

    /**
     * Paints with PorterDuff CLEAR, so the inner oval erases the wedge's centre to transparent.
     */
    private Paint mEraserPaint;
    private Paint mCirclePaint;

    // Current degrees to sweep arc.
    private float mCircleSweepAngle;

    private ValueAnimator mTimerAnimator;

    public GNTVideoButton(Context context) {
        super(context);
        mCircleSweepAngle = 0f;
        if (!isInEditMode()) setPaintings();
    }


    public GNTVideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCircleSweepAngle = 0f;
        if (!isInEditMode()) setPaintings();
    }

    public GNTVideoButton(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        mCircleSweepAngle = 0f;
        if (!isInEditMode()) setPaintings();
    }


    private void setPaintings() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        // The looked-up colors are not applied; the circle is always white
        Resources resources = getResources();
        ResourcesCompat.getColor(resources, ColorRes.red_error_color, null);
        if(defaultSettings != null)
            defaultSettings.getSettings().getStyle().getColors().getAccent_color();
        mCirclePaint.setColor(Color.WHITE);

        mEraserPaint = new Paint();
        mEraserPaint.setAntiAlias(true);
        mEraserPaint.setColor(0);
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void drawProgress(float progress) {
        // For example, a progress of 0.25 gives 90°, a quarter ring clockwise from the top.
        // Exactly 1 gives 360 and calls stop.
        mCircleSweepAngle = progress * 360;
        if (mCircleSweepAngle == 360) {
            stop();
        }
        invalidate();
    }

    private void updateBounds() {
        // Thickness comes from the width alone. A 200 px wide view gives a 10 px ring.
        float thickness = THICKNESS_SCALE * getWidth();
        mCircleOuterBounds = new RectF(0, 0, getWidth(), getHeight());
        mCircleInnerBounds = new RectF(
                mCircleOuterBounds.left + thickness,
                mCircleOuterBounds.top + thickness,
                mCircleOuterBounds.right - thickness,
                mCircleOuterBounds.bottom - thickness

        );

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Wipes the last frame from the bitmap, so a smaller sweep does not leave the old arc
        // behind.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (mCircleSweepAngle > 0f) {
            // useCenter is true, so a filled pie wedge is drawn. The oval drawn next removes its
            // centre.
            mCanvas.drawArc(mCircleOuterBounds, ARC_START_ANGLE, mCircleSweepAngle, true,
                    mCirclePaint);

            mCanvas.drawOval(mCircleInnerBounds, mEraserPaint);
        }
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bitmap is rebuilt only on a real size change, but updateBounds runs on every call.
        if (w != oldw || h != oldh) { // only reallocate when the size changed
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmap.eraseColor(Color.TRANSPARENT);
            mCanvas = new Canvas(mBitmap);
        }
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();

    }

    /**
     * Call to start the timer animation
     *
     * @param duration in seconds
     */
    public void start(int duration) {
        mTimerAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Seconds become milliseconds, so start(5) runs for 5000 ms. The linear interpolator keeps
        // progress proportional to elapsed time.
        mTimerAnimator.setDuration(TimeUnit.SECONDS.toMillis(duration));
        mTimerAnimator.setInterpolator(new LinearInterpolator());
        mTimerAnimator.addUpdateListener(new TimerUpdateListener(this));
        mTimerAnimator.start();
    }

    public void stop() {
        // Does nothing unless an animation is running. drawProgress(0f) sets the sweep to 0, which
        // is not 360, so it does not call stop again.
        if (mTimerAnimator != null && mTimerAnimator.isRunning()) {
            mTimerAnimator.cancel();
            mTimerAnimator = null;

            drawProgress(0f);
        }

    }

    /**
     * Static entry point that lets code outside the class drive drawProgress.
     */
    public static void applyProgress(GNTVideoButton timerButton, float progress) {
        timerButton.drawProgress(progress);
    }
}
