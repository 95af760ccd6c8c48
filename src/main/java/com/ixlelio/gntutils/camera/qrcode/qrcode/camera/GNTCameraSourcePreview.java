/*
 * Shows a QrCameraSource's preview in one child SurfaceView and starts the camera only once two
 * things hold: start() has supplied a source and the surface has been created. start(),
 * surfaceCreated and onLayout each call startIfReady, which clears the request flag after a
 * successful start so later layouts don't start it again. onLayout scales the surface to cover the
 * view, using the source's preview size turned for portrait, and centers the overflow.
 */
package com.ixlelio.gntutils.camera.qrcode.qrcode.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.ixlelio.gntutils.Logger;

import java.io.IOException;

/**
 * Shows a {@link QrCameraSource}'s preview: the camera starts once both start() was called and the
 * surface exists, and the preview is scaled to cover the view.
 */
public class GNTCameraSourcePreview extends ViewGroup {

    private static final String TAG = GNTCameraSourcePreview.class.getSimpleName();

    private final SurfaceView mSurfaceView;
    /**
     * Set by start() and cleared once the camera has started; together with mSurfaceAvailable it
     * decides when startIfReady acts.
     */
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;
    private QrCameraSource mCameraSource;

    public GNTCameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    Logger.e(TAG, "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceAvailable = false;
            }
        });
        addView(mSurfaceView);
    }

    /**
     * A null source stops the current one and drops it without releasing it, and leaves no start
     * pending.
     */
    public void start(QrCameraSource cameraSource) throws IOException {
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        // Only stops the camera; the source stays set, so release() can still free it.
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        // The flag is cleared only after start returns, so an IOException leaves the request
        // pending and the next surfaceCreated or layout tries again.
        if (mStartRequested && mSurfaceAvailable) {
            mCameraSource.start(mSurfaceView.getHolder());
            mStartRequested = false;
            // Layout runs again now that getPreviewSize() returns the chosen size.
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int layoutWidth = right - left;
        int layoutHeight = bottom - top;
        int previewWidth = layoutWidth;
        int previewHeight = layoutHeight;
        Size size = mCameraSource != null ? mCameraSource.getPreviewSize() : null;
        if (size != null) {
            // The camera's sizes are landscape; in portrait the preview is turned.
            boolean portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            previewWidth = portrait ? size.getHeight() : size.getWidth();
            previewHeight = portrait ? size.getWidth() : size.getHeight();
        }
        // Scale to cover the whole view, keeping the aspect ratio, and center the overflow.
        float scale = Math.max((float) layoutWidth / previewWidth, (float) layoutHeight / previewHeight);
        // Example: a 1080x1920 portrait view with a 1024x768 preview turned to 768x1024 gives
        // scale max(1.406, 1.875) = 1.875 and a 1440x1920 child, so dx = 180, dy = 0 and the child
        // spans -180..1260, cutting 180 px on each side.
        int childWidth = Math.round(previewWidth * scale);
        int childHeight = Math.round(previewHeight * scale);
        int dx = (childWidth - layoutWidth) / 2;
        int dy = (childHeight - layoutHeight) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(-dx, -dy, childWidth - dx, childHeight - dy);
        }
        try {
            // Tried here too, so a start requested before the view was laid out still happens.
            startIfReady();
        } catch (IOException e) {
            Logger.e(TAG, "Could not start camera source.", e);
        }
    }
}
