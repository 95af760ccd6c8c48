package com.ixlelio.gntutils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view in 3D between two angles around its centre, moving it away by depthZ on the way
 * (reverse: from depth 0 out to depthZ, else from depthZ back to 0). A horizontal flip turns
 * around the vertical axis (the default), otherwise around the horizontal axis.
 */
public class Flip3dAnimation extends Animation {

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mReverse;
    private final boolean mHorizontal;
    private Camera mCamera;

    public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                           float depthZ, boolean reverse) {
        this(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse, true);
    }

    public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                           float depthZ, boolean reverse, boolean horizontal) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
        mHorizontal = horizontal;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Made here, not in the constructor; the framework calls initialize before the first
        // applyTransformation.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear between the two angles: from 0 to 180 at time 0.5 gives 90.
        float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();

        // save and restore stop the camera's transforms from adding up over frames; only the
        // matrix keeps this frame's result.
        mCamera.save();
        if (mReverse) {
            // Reverse moves out from depth 0; depthZ 300 at time 0.5 gives 150.
            mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        if (mHorizontal) {
            mCamera.rotateY(degrees);
        } else {
            mCamera.rotateX(degrees);
        }
        mCamera.getMatrix(matrix);
        mCamera.restore();

        // Moves the centre to the origin before the camera transform and back after it; without
        // both, the view turns around its top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
