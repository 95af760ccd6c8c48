// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served): an ImageView that zooms on pinch and double tap.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** Zoom scales the whole view between the minimum and maximum scale; a double tap steps min, medium, max. */
public class PhotoView extends AppCompatImageView {
    private float minScale = 1f, mediumScale = 2f, maxScale = 3f;
    private OnPhotoTapListener photoTapListener;
    private final GestureDetector taps;
    private final ScaleGestureDetector pinch;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null && getWidth() > 0 && getHeight() > 0) {
                    // Fractions are of the view, not of the drawn image, so taps on empty margins
                    // count here, unlike in PhotoView.
                    photoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float s = getScale();
                setScale(s < mediumScale ? mediumScale : s < maxScale ? maxScale : minScale);
                return true;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                setScale(getScale() * d.getScaleFactor());
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pinch.onTouchEvent(event);
        taps.onTouchEvent(event);
        return true;
    }

    public float getScale() {
        return getScaleX();
    }

    public void setScale(float scale) {
        float s = Math.max(minScale, Math.min(maxScale, scale));
        setScaleX(s);
        setScaleY(s);
    }

    /**
     * Any scale order is accepted, whereas PhotoView throws when minimum, medium and maximum do
     * not rise in turn.
     */
    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }
}
