/*
 * Wraps a SurfaceView that is added to the given parent as soon as it is built, and tracks the
 * surface's size through the holder callbacks. surfaceChanged stores the new width and height and
 * then tells the listener set through setCallback. surfaceDestroyed sets both back to zero.
 * isReady reads that pair, so callers can tell whether a sized surface exists.
 */
package com.ixlelio.gntutils.camera.base;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The camera preview's surface: a SurfaceView added to the camera view, which reports when its
 * surface is ready or changes.
 */
public class Preview {

    private final SurfaceView mSurfaceView;
    private OnSurfaceChangedListener mListener;
    private int mWidth;
    private int mHeight;

    public Preview(Context context, ViewGroup parent) {
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mWidth = width;
                mHeight = height;
                // Until setCallback is called, size changes are only recorded, with no one told.
                if (mListener != null) {
                    mListener.onSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Zeroing both makes isReady false from destruction until the next surfaceChanged.
                mWidth = 0;
                mHeight = 0;
            }
        });
        parent.addView(mSurfaceView);
    }

    public void setCallback(OnSurfaceChangedListener listener) {
        mListener = listener;
    }

    public View getView() {
        return mSurfaceView;
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceView.getHolder();
    }

    public Surface getSurface() {
        return mSurfaceView.getHolder().getSurface();
    }

    /**
     * For example, a surfaceChanged with 1080 by 1920 gives true, and a later surfaceDestroyed
     * gives false again.
     */
    public boolean isReady() {
        return mWidth != 0 && mHeight != 0;
    }
}
