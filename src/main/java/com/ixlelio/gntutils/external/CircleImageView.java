/*
 * Draws the image centre-cropped into a circle with a ring around it. On each draw it turns the
 * drawable into a bitmap and fits a circle into the padded content area. A shader matrix scales
 * and centres the bitmap so that it fills the circle, then the filled circle and the ring are
 * drawn in that order.
 */
package com.ixlelio.gntutils.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its image centre-cropped into a circle, with a thin ring around it in the
 * border colour (transparent until setBorderColor is called).
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The ring is 2 dp wide, converted with the display density, and this width also sets how
        // far the image is inset.
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int borderColor) {
        mBorderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn, not even the ring.
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }

        float borderWidth = mBorderPaint.getStrokeWidth();
        // The circle fits the smaller side of the content area, centred on both axes. For example,
        // an 80 px content height with a 4 px border gives size 80 and radius 36.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f - borderWidth;

        // Centre-crop the bitmap onto the circle.
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        // The larger of the two ratios makes the shorter bitmap side span the diameter. For
        // example, a 200x100 bitmap at radius 36 gets scale max(0.36, 0.72) = 0.72, so it becomes
        // 144x72. The translation then centres it, and the sides are cropped.
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);

        canvas.drawCircle(cx, cy, radius, mBitmapPaint);
        // The ring's centre line sits half a border outside the image, so its stroke covers radius
        // to radius + border. With a radius of 36 and a 4 px border the stroke spans 36 to 40,
        // reaching the edge.
        canvas.drawCircle(cx, cy, radius + borderWidth / 2f, mBorderPaint);
    }

    private static Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable that is not a bitmap is rendered into a new bitmap at its intrinsic size on
        // every draw. Each side is raised to at least 1 because drawables with no intrinsic size
        // report -1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
