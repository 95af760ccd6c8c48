/*
 * Scans a QR code to join a user group. onCreateView starts a WSInternQRScanner that reports to
 * QRScannerCallback; a detected barcode or a scanner error closes the screen, and a granted
 * permission restarts the scanner through DispatchRunnable. Both paths that stop and clear
 * mQRScanner are posted to the main looper, so they run there in the order they were posted.
 */
package com.ixlelio.wsutils.usergroups;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.vision.barcode.Barcode;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;

public class UserGroupJoinFragment extends WSBaseFragment {
    protected WSInternQRScanner mQRScanner;
    View mView;

    void closeMe() {
        removeQRScanner();
        // The activity finishes 350 ms later. The scanner removal was posted first, so it runs on
        // the main looper before the finish.
        new Handler(mActivity.getMainLooper()).postDelayed(() -> {
            mActivity.finish();
        }, 350L);
    }

    public static UserGroupJoinFragment newInstance(boolean openScanner) {
        return new UserGroupJoinFragment();
    }

    void startBarCodeReader() {
        // A scanner is created only when the field is null, so repeated onCreateView calls do not
        // create a second one. A restart must clear the field first, as DispatchRunnable does.
        if (mQRScanner == null) {
            mQRScanner = new WSInternQRScanner(mView, permissionLauncher, new QRScannerCallback(this), "board", this::onBarcodeDetected);
        }
    }

    public void onBarcodeDetected(Barcode barcode) {
        closeMe();
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_usergroup_join, container, false);
        }

        startBarCodeReader();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeQRScanner();
    }

    @Override
    public void onPerissionResult(boolean state) {
        if (state) {
            restartQRScanner();
        }
    }

    public void removeQRScanner() {
        new Handler(this.mActivity.getMainLooper()).post(() -> {
            if (mQRScanner != null) {
                mQRScanner.stop();
                mQRScanner = null;
            }
        });
    }

    public void restartQRScanner() {
        new Handler(this.mActivity.getMainLooper()).post(new DispatchRunnable(this, 0));
    }
}
