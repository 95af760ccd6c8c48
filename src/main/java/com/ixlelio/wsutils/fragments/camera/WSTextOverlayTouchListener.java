/*
 * Makes a view draggable vertically by moving its top margin inside a RelativeLayout, while a
 * parallel Matrix tracks the same offset. The constructor places the view below the toolbar and
 * status bar and sizes it to half the display width; drags are then clamped between that top
 * boundary and the display height minus it. A touch released within 100 ms counts as a tap that
 * opens the soft keyboard on the view as an EditText and calls back. A synthetic event with action
 * ACTION_INIT shifts the matrix once before the next drag.
 */
package com.ixlelio.wsutils.fragments.camera;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.AppUtils;

public class WSTextOverlayTouchListener {
	private static final String TAG = "WSTextOverlayTouchListener";

	/**
	 * Longest press, in milliseconds, still treated as a tap.
	 */
	private static final long mThreshold = 100;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private int mMode = NONE;
	private Matrix mMatrix = new Matrix();
	private View mRootView;
	private int mTopBoundary = 0;
	private int mBottomBoundary = 0;
	private Activity mActivity;
	private boolean mIsKeyBoardShown = false;
	private int mWidth;
	private int mHeight;

	public boolean isKeyBoardShowing() {
		return mIsKeyBoardShown;
	}

	public Matrix getMatrix() {
		if (mMatrix == null) {
			mMatrix = new Matrix();
		}

		return mMatrix;
	}

	/**
	 * A null set here is replaced by a new Matrix on the next getMatrix call.
	 */
	public void setMatrix(Matrix Matrix) {
		mMatrix = Matrix;
	}

	private Callback mCallback;

	private long mStart = 0;
	/**
	 * Custom action code a caller can put in a dispatched MotionEvent to trigger the initial
	 * matrix shift handled in the listener.
	 */
	public static final int ACTION_INIT = 20;

	public WSTextOverlayTouchListener(Activity act, View rootView, boolean isKeyBoardShown, Callback callback) {
		mRootView = rootView;
		mActivity = act;
		mIsKeyBoardShown = isKeyBoardShown;
		mCallback = callback;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		// act must be non-null; the display size is read only here, so later resizing does not
		// update the width or boundaries.
		act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mWidth = displaymetrics.widthPixels;
		mHeight = displaymetrics.heightPixels;

		if (mRootView != null) {
			mRootView.setOnTouchListener(mOnTouchListener);

			// The view must already have RelativeLayout params, otherwise the cast fails or the
			// margin assignment throws on null.
			RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
			int barHeight = AppUtils.getToolbarBarHeight(act) + AppUtils.getStatusBarHeight(act);
			rootLayoutParams.topMargin = barHeight;
			mTopBoundary = rootLayoutParams.topMargin;
			// Bottom limit example: on a 2000 px display with 200 px of bars, drags stop before the
			// top margin reaches 1800.
			mBottomBoundary = mHeight - mTopBoundary;
			rootLayoutParams.width = mWidth / 2;
			mRootView.setLayoutParams(rootLayoutParams);
		}
	}

	public View.OnTouchListener getOnTouchListener() {
		return mOnTouchListener;
	}

	public interface Callback {
		void onCalled();
	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		private Matrix mSavedMatrix = new Matrix();
		private PointF mCoordinates = new PointF();
		private boolean mInitState = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mStart = System.currentTimeMillis();
				// After ACTION_INIT the matrix holds mTopBoundary rather than the current margin,
				// so that amount is removed instead.
				if (mInitState) {
					mMatrix.postTranslate(0, -mTopBoundary);
					mInitState = false;
				} else {
					mMatrix.postTranslate(0, -rootLayoutParams.topMargin);
				}

				// Stores the raw Y minus the current margin, so on a move the raw Y minus this
				// value is the new top margin: margin 300 and a touch at 500 store 200, and moving
				// to 650 gives a margin of 450.
				mCoordinates.set(0, event.getRawY() - rootLayoutParams.topMargin);
				// The snapshot excludes the margin, which is added back on the next line, so the
				// matrix and the margin stay in step.
				mSavedMatrix.set(mMatrix);
				mMatrix.postTranslate(0, rootLayoutParams.topMargin);

				mMode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				mMode = NONE;

				// Taps only act when a callback was supplied, and the view must then be an
				// EditText.
				if ((System.currentTimeMillis() - mStart) < mThreshold) {
					if (mCallback != null) {
						AppUtils.showSoftKeyboard(mActivity, v);
						((EditText) v).setCursorVisible(true);
						mIsKeyBoardShown = true;
						mCallback.onCalled();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mMode == DRAG) {
					float dy = event.getRawY() - mCoordinates.y;
					// Positions above mTopBoundary or at or below mBottomBoundary are dropped, so
					// the margin keeps its last valid value.
					if (!(dy < mTopBoundary) && !(dy >= mBottomBoundary)) {
						mMatrix.set(mSavedMatrix);
						float dx = 0;
						mMatrix.postTranslate(dx, dy);
						rootLayoutParams.topMargin = (int) dy;
						v.setLayoutParams(rootLayoutParams);
					}
				}
				break;
			case ACTION_INIT:
				mMatrix.postTranslate(0, mTopBoundary);
				// Read by the next ACTION_DOWN, which undoes this shift.
				mInitState = true;
				break;
			}

			return true;
		}
	};
}
