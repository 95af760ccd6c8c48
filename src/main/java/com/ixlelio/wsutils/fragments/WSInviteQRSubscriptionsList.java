/*
 * Scans QR codes with the camera. createCameraSource builds a Mobile Vision BarcodeDetector whose
 * MultiProcessor hands each tracked barcode to a GNTBarcodeTrackerFactory, with this fragment as
 * the detection listener. It then wraps the detector in a QrCameraSource sized to the screen. The
 * source is built in onCreate when PermissionHelper reports permission 1 as granted; otherwise the
 * permission is requested and startCameraSource builds the source later. The preview starts in
 * onResume, stops in onPause and is released in onDestroy.
 */
package com.ixlelio.wsutils.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.camera.qrcode.qrcode.barcode.GNTBarcodeTrackerFactory;
import com.ixlelio.gntutils.camera.qrcode.qrcode.barcode.QrCodeDetectedListener;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.GNTCameraSourcePreview;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.QrCameraSource;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.QrCameraSourceBuilder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;

import java.io.IOException;

import permissions.PermissionHelper;

public class WSInviteQRSubscriptionsList extends WSBaseFragment implements QrCodeDetectedListener {

    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int RC_HANDLE_GMS = 9001;
    private static final String TAG = WSInviteQRSubscriptionsList.class.getSimpleName();

    //Data
    private WsApi mSDK;

    //Camera
    private GNTCameraSourcePreview mPreview;
    private QrCameraSource mCameraSource;
    /**
     * Defaults used for every source build: continuous autofocus on and torch off.
     */
    private boolean mAutoFocus = true, mUseFlash = false;

    public static WSInviteQRSubscriptionsList newInstance(WsApi SDK) {
        WSInviteQRSubscriptionsList fragment = new WSInviteQRSubscriptionsList();
        fragment.setSDK(SDK);
        return fragment;
    }

    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = getContext();

        BarcodeDetector.Builder builder = new BarcodeDetector.Builder(context);
        builder.setBarcodeFormats(0);
        BarcodeDetector barcodeDetector = builder.build();

        GNTBarcodeTrackerFactory barcodeFactory = new GNTBarcodeTrackerFactory(getContext(), this);
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());

        // The detector can be non-operational when its dependencies are not yet available on the
        // device. Building the camera source still goes ahead afterwards.
        if (!barcodeDetector.isOperational()) {
            Logger.w(TAG, "Detector dependencies are not yet available.");

            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);

            // Passing a null receiver returns the current sticky low-storage broadcast without
            // registering anything, so a non-null result means storage is low.
            boolean hasLowStorage = mActivity.registerReceiver(null, lowStorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(getContext(), StringResources.low_storage_error, Toast.LENGTH_LONG).show();
                Logger.w(TAG, getString(StringResources.low_storage_error));
            }
        }

        // The requested preview size is the screen's size in pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mCameraSource = new QrCameraSourceBuilder(getContext(),barcodeDetector)
                        .setFacing(0)
                        .setRequestedPreviewSize(metrics.widthPixels, metrics.heightPixels)
                        .setRequestedFps(24.0f)
                        .setFocusMode(autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null)
                        .setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                        .build();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the permission the source is not built here; startCameraSource builds it once
        // the permission has been granted.
        if (PermissionHelper.isPermissionGranted(mActivity, 1)) {
            createCameraSource(mAutoFocus, mUseFlash);
        } else {
            PermissionHelper.requestPermission(mActivity, null, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inviteqr_subscriptionlist, container, false);

        try {
            mPreview = rootView.findViewById(WsUtilsViewIds.preview);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
        // A failed Play Services check only shows the error dialog; starting the camera still
        // continues.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(mActivity, code, RC_HANDLE_GMS, null);
            dlg.show();
        }

        // Builds the source here when permission was granted after onCreate ran.
        if (mCameraSource == null && PermissionHelper.isPermissionGranted(mActivity, 1)) {
            createCameraSource(mAutoFocus, mUseFlash);
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource);
            } catch (IOException e) {
                Logger.error(TAG, "Unable to start camera source.", e);
                // Released and cleared so that the next onResume builds a fresh source.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        startCameraSource();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the preview while the fragment is paused; onResume starts it again through
        // startCameraSource.
        if (mPreview != null) {
            mPreview.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPreview != null) {
            // Final release of the preview when the fragment is destroyed.
            mPreview.release();
        }

    }

    public void setSDK(WsApi SDK) {
        this.mSDK = SDK;
    }

    @Override
    public void onDetectedQrCode(Barcode barcode) {

    }

}
