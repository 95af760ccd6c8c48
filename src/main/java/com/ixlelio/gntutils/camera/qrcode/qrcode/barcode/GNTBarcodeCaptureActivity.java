/*
 * Builds a barcode detector for all formats that feeds a multi-processor of trackers from
 * GNTBarcodeTrackerFactory, with this activity as the listener. The camera source wraps it, facing
 * back, at the display's pixel size, 24 fps and continuous focus. The source is created in
 * onCreate when the camera permission is already held, otherwise after the permission result.
 * onResume starts it in the preview, onPause stops it and onDestroy releases it. Detections come
 * back through onDetectedQrCode.
 */
package com.ixlelio.gntutils.camera.qrcode.qrcode.barcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.GNTCameraSourcePreview;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.QrCameraSource;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.QrCameraSourceBuilder;

import java.io.IOException;

/**
 * Full-screen scanner: returns the first barcode it sees as the parcelable extra "Barcode" with
 * result {@link CommonStatusCodes#SUCCESS}; without the camera permission it returns
 * {@link CommonStatusCodes#ERROR}.
 */
public class GNTBarcodeCaptureActivity extends AppCompatActivity implements QrCodeDetectedListener {

    public static final String BARCODE_OBJECT = "Barcode";
    private static final String TAG = GNTBarcodeCaptureActivity.class.getSimpleName();
    /**
     * Only results with this request code are handled here; any other code goes to the superclass.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private GNTCameraSourcePreview mPreview;
    private QrCameraSource mCameraSource;
    /**
     * Set at the first accepted barcode, so later detections cannot replace the result that was
     * already set.
     */
    private boolean mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreview = new GNTCameraSourcePreview(this, null);
        setContentView(mPreview);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            // Until the grant arrives mCameraSource stays null, so startCameraSource in onResume
            // does nothing.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    private void createCameraSource() {
        BarcodeDetector detector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.ALL_FORMATS).build();
        detector.setProcessor(new MultiProcessor.Builder<>(new GNTBarcodeTrackerFactory(this, this)).build());
        // A detector that is not yet operational is still used; only a warning is logged.
        if (!detector.isOperational()) {
            Logger.w(TAG, "Detector dependencies are not yet available.");
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mCameraSource = new QrCameraSourceBuilder(this, detector)
                .setFacing(QrCameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(metrics.widthPixels, metrics.heightPixels)
                .setRequestedFps(24.0f)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .build();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty grantResults, as for a cancelled request, is treated the same as a denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
            // createCameraSource only builds the source, so it has to be started here as well.
            startCameraSource();
        } else {
            setResult(CommonStatusCodes.ERROR);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCameraSource();
    }

    private void startCameraSource() {
        // Null before the permission is granted and after a failed start.
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource);
            } catch (IOException e) {
                Logger.e(TAG, "Unable to start camera source.", e);
                // The failed source is released and dropped, so later onResume calls do not retry
                // it.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPreview.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPreview.release();
    }

    @Override
    public void onDetectedQrCode(Barcode barcode) {
        // runOnUiThread puts the check and set of mDone and the finish call on the UI thread, so
        // two detections are handled one after the other.
        runOnUiThread(() -> {
            // A null barcode is ignored and scanning goes on.
            if (mDone || barcode == null) {
                return;
            }
            mDone = true;
            setResult(CommonStatusCodes.SUCCESS, new Intent().putExtra(BARCODE_OBJECT, barcode));
            finish();
        });
    }
}
