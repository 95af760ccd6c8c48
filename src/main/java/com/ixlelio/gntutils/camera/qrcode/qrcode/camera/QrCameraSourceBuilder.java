package com.ixlelio.gntutils.camera.qrcode.qrcode.camera;

import android.content.Context;

import com.google.android.gms.vision.Detector;

/**
 * Builds a {@link QrCameraSource} that feeds its preview frames to a detector.
 */
public class QrCameraSourceBuilder {

    /**
     * Setters write straight into this one source. build() returns the same object every time, and
     * later setter calls still change it for its next start().
     */
    private final QrCameraSource mCameraSource;

    public QrCameraSourceBuilder(Context context, Detector<?> detector) {
        if (context == null || detector == null) {
            throw new IllegalArgumentException("No context or detector supplied.");
        }
        mCameraSource = new QrCameraSource(context, detector);
    }

    /**
     * @param facing {@link QrCameraSource#CAMERA_FACING_BACK} or {@link QrCameraSource#CAMERA_FACING_FRONT}
     */
    public QrCameraSourceBuilder setFacing(int facing) {
        if (facing != QrCameraSource.CAMERA_FACING_BACK && facing != QrCameraSource.CAMERA_FACING_FRONT) {
            throw new IllegalArgumentException("Invalid camera: " + facing);
        }
        mCameraSource.mFacing = facing;
        return this;
    }

    /**
     * A target only; the supported size nearest to it is used.
     */
    public QrCameraSourceBuilder setRequestedPreviewSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid preview size: " + width + "x" + height);
        }
        mCameraSource.mRequestedPreviewWidth = width;
        mCameraSource.mRequestedPreviewHeight = height;
        return this;
    }

    /**
     * A target only; the supported fps range closest to it is used.
     */
    public QrCameraSourceBuilder setRequestedFps(float fps) {
        if (fps <= 0) {
            throw new IllegalArgumentException("Invalid fps: " + fps);
        }
        mCameraSource.mRequestedFps = fps;
        return this;
    }

    /**
     * @param focusMode a Camera.Parameters FOCUS_MODE_* value, or null for the camera's default
     */
    public QrCameraSourceBuilder setFocusMode(String focusMode) {
        // A mode the camera doesn't support is logged, and the camera's default is kept.
        mCameraSource.mFocusMode = focusMode;
        return this;
    }

    /**
     * @param flashMode a Camera.Parameters FLASH_MODE_* value, or null for the camera's default
     */
    public QrCameraSourceBuilder setFlashMode(String flashMode) {
        mCameraSource.mFlashMode = flashMode;
        return this;
    }

    public QrCameraSource build() {
        return mCameraSource;
    }
}
