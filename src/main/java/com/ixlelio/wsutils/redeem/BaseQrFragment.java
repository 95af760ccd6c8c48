/*
 * Runs a camera preview that scans barcodes and reports each detection to onDetectedQrCode, which
 * subclasses override. On create it checks camera permission under request code 1 and either
 * builds the camera source on a worker task or requests the permission, whose answer is handled in
 * onRequestPermissionsResult. onResume starts the preview, onPause stops it and onDestroy releases
 * it. The view fields, mPreview above all, are assigned by subclasses when their views are
 * inflated. Switching the facing between 0 and 1 rebuilds the source and plays a flip animation,
 * and the static helpers let other classes reach the private camera members.
 */
package com.ixlelio.wsutils.redeem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Flip3dAnimation;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.camera.qrcode.qrcode.barcode.GNTBarcodeTrackerFactory;
import com.ixlelio.gntutils.camera.qrcode.qrcode.barcode.QrCodeDetectedListener;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.QrCameraSource;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.QrCameraSourceBuilder;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.GNTCameraSourcePreview;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.base.WSBaseFragment;

import java.io.IOException;

import permissions.PermissionHelper;

public class BaseQrFragment extends WSBaseFragment implements QrCodeDetectedListener
{
	private static final String TAG = BaseQrFragment.class.getCanonicalName();
	protected QrCameraSource mCameraSource;
	protected GNTCameraSourcePreview mPreview;
	protected View mErrorLayout;
	/**
	 * Request code handed to the Play services error dialog in startCameraSource.
	 */
	protected static final int RC_HANDLE_GMS = 9001;
	protected static final long DELAY = 1500;
	protected TextView mEmptyView;
	protected AppCompatActivity mActivity;
	/**
	 * Set true in onCreate and resolveError; subclasses clear it while a scanned code is being
	 * processed.
	 */
	protected boolean mIsScanning = false;
	protected RelativeLayout mQROverlay;
	protected DefaultSettings mSettings;


	public BaseQrFragment() {
		//Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host activity is not an AppCompatActivity.
		mActivity = (AppCompatActivity) getActivity();
		mIsScanning = true;
		mSettings = DefaultSettings.getInstance();

		// 1 is the camera permission request code
		if(PermissionHelper.isPermissionGranted(mActivity, 1)){
			createCameraInThread();
		}else{
			PermissionHelper.requestPermission(mActivity, null, 1);
		}
	}

	@Override
	public void onDetectedQrCode(final Barcode barcode) {
		//To be overriden
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// mPreview stays null until a subclass assigns it from its inflated view, so each
		// lifecycle call checks it first.
		if (mPreview != null) {
			mPreview.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPreview != null) {
			mPreview.release();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only request code 1 is handled here; every other code goes to the superclass.
		if (requestCode == 1) {
			// Received permission result for camera permission.
			if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Camera permission granted - initialize the camera source
				Logger.d(TAG, "Camera permission granted - initialize the camera source");
				// The source is built asynchronously; the task starts the preview when it is built.
				createCameraInThread();
				// mEmptyView must already be assigned by the subclass view, because this line has
				// no null check.
				mEmptyView.setVisibility(View.GONE);
				// Only a GONE overlay is made visible; an overlay left INVISIBLE keeps that state.
				if(mQROverlay != null && mQROverlay.getVisibility() == View.GONE){
					mQROverlay.setVisibility(View.VISIBLE);
				}

			} else {
				// The ternary avoids indexing an empty result array, which is what arrives when
				// the request is cancelled.
				Logger.e(TAG, "Permission not granted: results len = "
						+ grantResults.length
						+ " Result code = "
						+ (grantResults.length > 0 ? grantResults[0] : "(empty)"));

				// The dialog only informs the user; either button closes it.
				ConfirmDialogListener listener = new ConfirmDialogListener() {
					@Override
					public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
						dialog.dismiss();
					}
				};

				// The message comes from AppUtils.getPoliteText, given both string resources.
				DialogUtils.createOKDialog(mActivity, AppUtils.getPoliteText(getContext(),
						StringResources.polite_no_camera_permission,
						StringResources.no_camera_permission), listener).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// If the worker task has not yet assigned mCameraSource, startCameraSource does nothing
		// here.
		startCameraSource();
	}

	@SuppressLint("InlinedApi")
	private void createCameraSource(boolean autoFocus, boolean useFlash) {
		Context context = getContext();

		// A barcode detector is created to track barcodes.  An associated multi-processor instance
		// is set to receive the barcode detection results.  The factory is used by the
		// multi-processor to create a separate tracker instance for each barcode.

		int formats = Barcode.ALL_FORMATS;

		BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context)
				.setBarcodeFormats(formats).build();

		// The factory receives this fragment as its QrCodeDetectedListener, which is how
		// detections reach onDetectedQrCode.
		GNTBarcodeTrackerFactory barcodeFactory = new GNTBarcodeTrackerFactory(context, this);
		barcodeDetector.setProcessor(
				new MultiProcessor.Builder<>(barcodeFactory).build());

		// The camera source is still built when the detector is not operational; only a warning,
		// plus a toast on low storage, is produced.
		if (!barcodeDetector.isOperational()) {
			// The detector does not detect anything until its dependencies are available.
			Logger.w(TAG, "Detector dependencies are not yet available.");

			// Check for low storage.
			IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
			// Registering a null receiver returns the current sticky broadcast, so a non-null
			// result means the low-storage broadcast is in effect.
			boolean hasLowStorage = getContext().registerReceiver(null, lowstorageFilter) != null;

			if (hasLowStorage) {
				Toast.makeText(getContext(), StringResources.low_storage_error, Toast.LENGTH_LONG).show();
				String msg = getString(StringResources.low_storage_error);
				Logger.w(TAG, msg);
			}
		}

		// Creates the camera source with the display resolution as preview size.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// The requested preview size is the display size in pixels, for example 1080 by 2340 on
		// such a screen, at 24 frames per second.
		QrCameraSourceBuilder builder = new QrCameraSourceBuilder(getContext(), barcodeDetector)
				.setFacing(getFacing())
				.setRequestedPreviewSize(displayMetrics.widthPixels, displayMetrics.heightPixels)
				.setRequestedFps(24.0f);

		String torch = Camera.Parameters.FLASH_MODE_TORCH;
		String autoMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;

		// Continuous-picture focus and torch flash are requested only when their flags are true;
		// otherwise null is passed to the builder.
		builder = builder.setFocusMode(autoFocus ? autoMode : null);

		builder = builder.setFlashMode(useFlash ? torch : null);
		mCameraSource = builder.build();
	}

	/**
	 * mCameraSource is assigned on the worker thread; the task then starts the preview and shows it.
	 */
	private void createCameraInThread(){
		new CameraStartTask(this, 0).execute();
	}

	private void startCameraSource() {
		// Skips everything while the fragment is detached, when getContext can return null.
		if(isAdded() && getContext() != null) {
			// check that the device has play services available.
			int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
					getContext());
			// The Play services error dialog is shown, but the method still goes on to try
			// starting the preview.
			if (code != ConnectionResult.SUCCESS) {
				Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(
						(Activity) getContext(), code, RC_HANDLE_GMS, null);
				dlg.show();
			}

			// mCameraSource is null before the worker task assigns it and after a failed start.
			if (mCameraSource != null) {
				try {
					mPreview.start(mCameraSource);
					// A new click listener is attached on every successful start.
					mPreview.setOnClickListener(new CancelAutoFocusClickListener(this));

				} catch (IOException e) {
					Logger.e(TAG, "Unable to start camera source.", e);
					// The failed source is released and dropped, so later resumes skip starting
					// until a source is built again.
					mCameraSource.release();
					mCameraSource = null;
				} catch (Exception e) {
					// Other exceptions are only printed, and the source is kept.
					e.printStackTrace();
				}
			}
		}
	}

	public void start(){
		startCameraSource();
	}

	public void stop(){
		if (mPreview != null) {
			mPreview.stop();
		}
	}

	/**
	 * Any exception while reading the body, including a null networkResponse, is only printed;
	 * scanning is re-enabled either way.
	 */
	public void resolveError(VolleyError e) {
		try {
			String responseBody = new String(e.networkResponse.data, "utf-8");
			Logger.e(TAG, responseBody);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		mIsScanning = true;
	}

	/**
	 * Facing value handed to the builder; changeCamera keeps it at 0 or 1.
	 */
	private int mFacing = 0;
	private boolean mAutoFocus = true;
	private boolean mUseFlash = false;

	private int getFacing() {
		return mFacing;
	}

	/**
	 * Unlike createCameraInThread, this rebuilds the source synchronously on the calling thread,
	 * and it does nothing when the facing is unchanged.
	 */
	private void setFacing(int facing){
		if(mFacing == facing){
			return;
		}
		mFacing = facing;
		stop();
		createCameraSource(mAutoFocus, mUseFlash);
		start();
	}

	/**
	 * Hides the preview and turns it 0 to 90 degrees about its centre over 250 ms; a 1080 by 1920
	 * view turns about (540, 960).
	 */
	private void switchLayouts(){
		if(mPreview != null){
			mPreview.setVisibility(View.INVISIBLE);
			final float centerX = mPreview.getWidth() / 2.0f;
			final float centerY = mPreview.getHeight() / 2.0f;

			Flip3dAnimation rotation = new Flip3dAnimation(0, 90f, centerX, centerY, 310f, true);
			rotation.setDuration(250L);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(new PreviewAnimationListener(this, 0));
			mPreview.startAnimation(rotation);
		}
	}

	public void changeCamera(){
		// A facing of 0 becomes 1 and 1 becomes 0, then the flip animation runs.
		setFacing(getFacing() == 0 ? 1 : 0);
		switchLayouts();
	}

	/**
	 * These static helpers give callers outside the class access to the private camera methods and
	 * flags.
	 */
	public static void startCameraFor(BaseQrFragment fragment, boolean autoFocus, boolean useFlash) {
		fragment.createCameraSource(autoFocus, useFlash);
	}

	public static boolean isAutoFocus(BaseQrFragment fragment) {
		return fragment.mAutoFocus;
	}

	public static boolean isUseFlash(BaseQrFragment fragment) {
		return fragment.mUseFlash;
	}

	public static void startCameraSourceFor(BaseQrFragment fragment) {
		fragment.startCameraSource();
	}
}
