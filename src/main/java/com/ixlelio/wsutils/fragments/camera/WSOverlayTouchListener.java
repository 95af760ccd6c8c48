/*
 * Lets the user move, scale and rotate an ImageView's image by touch, by attaching an inner touch
 * listener that rebuilds a shared Matrix on each move and applies it with setImageMatrix. One
 * finger drags; two fingers more than 10 px apart scale about their midpoint; three fingers add
 * rotation. getMatrix and getZoom expose the result to callers.
 */
package com.ixlelio.wsutils.fragments.camera;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixlelio.gntutils.camera.base.CameraGestureUtils;

public class WSOverlayTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * DRAG after the first finger goes down, ZOOM once a second finger lands far enough away, NONE
	 * after any finger lifts.
	 */
	private int mMode = NONE;
	/**
	 * Scale of the current pinch relative to its start; it is reset to 1 on each new pinch, so it
	 * is not cumulative.
	 */
	private float mZoom;
	private Matrix mMatrix = new Matrix();
	private ImageView mRootView;
	private float mOldDist = 1f;
	private float[] mLastEvent = null;

	public Matrix getMatrix() {
		if (mMatrix == null) {
			mMatrix = new Matrix();
		}

		return mMatrix;
	}

	public float getZoom() {
		return mZoom;
	}

	public WSOverlayTouchListener(ImageView rootView) {
		mRootView = rootView;
		if (rootView != null) {
			rootView.setOnTouchListener(mOnTouchListener);
		}
	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		private Matrix mSavedMatrix = new Matrix();
		private PointF mCoordinates = new PointF();
		private PointF mMid = new PointF();
		private float mStartRotation;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Handle multi touch
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Each move restarts from this snapshot and applies the total offset since the
				// finger went down, so deltas never accumulate.
				mSavedMatrix.set(mMatrix);
				mCoordinates.set(event.getX(), event.getY());
				mMode = DRAG;
				mLastEvent = null;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mOldDist = CameraGestureUtils.spacing(event);
				// Fingers 10 px apart or closer stay in DRAG, which avoids dividing by a tiny
				// starting distance later.
				if (mOldDist > 10f) {
					mSavedMatrix.set(mMatrix);
					CameraGestureUtils.midPoint(mMid, event);
					mZoom = 1f;
					mMode = ZOOM;
				}
				mLastEvent = new float[4];
				mLastEvent[0] = event.getX(0);
				mLastEvent[1] = event.getX(1);
				mLastEvent[2] = event.getY(0);
				mLastEvent[3] = event.getY(1);
                mStartRotation = CameraGestureUtils.rotation(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture; moving the remaining finger does nothing
				// until a fresh ACTION_DOWN.
				mMode = NONE;
				mLastEvent = null;
				break;
			case MotionEvent.ACTION_UP:
				mMode = NONE;
				mLastEvent = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mMode == DRAG) {
					mMatrix.set(mSavedMatrix);
					float dx = event.getX() - mCoordinates.x;
					float dy = event.getY() - mCoordinates.y;
					mMatrix.postTranslate(dx, dy);
				} else if (mMode == ZOOM) {
					float newDist = CameraGestureUtils.spacing(event);
					if (newDist > 10f) {
						// For example, fingers 100 px apart at the start and 150 px now give a
						// zoom of 1.5; at 10 px or less the previous zoom is kept.
						mZoom = newDist / mOldDist;
					}
					mMatrix.set(mSavedMatrix);
					mMatrix.postScale(mZoom, mZoom, mMid.x, mMid.y);
					if (mLastEvent != null && event.getPointerCount() == 3) {
						float rotation = CameraGestureUtils.rotation(event) - mStartRotation;
						float[] matrixValues = new float[9];
						mMatrix.getValues(matrixValues);
						float txMat = matrixValues[2];
						float tyMat = matrixValues[5];
						float scalex = matrixValues[0];
						// The pivot is the translated origin plus half the view size times the x
						// scale; the halving is integer division, so width 301 with scale 2 gives
						// 300, and with translation 10 the pivot x is 310.
						float wText = mRootView.getWidth() / 2 * scalex;
						float hText = mRootView.getHeight() / 2 * scalex;
						mMatrix.postRotate(rotation, txMat + wText, tyMat + hText);
					}
				}
				break;
			}

			// The image matrix only takes effect when the ImageView uses the MATRIX scale type.
			mRootView.setImageMatrix(mMatrix);
			// performClick runs for every event, moves included, not only on release.
			v.performClick();
			return true;
		}
	};
}
