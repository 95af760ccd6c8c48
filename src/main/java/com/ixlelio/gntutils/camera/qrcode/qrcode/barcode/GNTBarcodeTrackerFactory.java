package com.ixlelio.gntutils.camera.qrcode.qrcode.barcode;

import android.content.Context;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Makes one tracker per barcode that the detector finds; each tracker reports its barcode once, when
 * it first appears.
 */
public class GNTBarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    private final QrCodeDetectedListener mListener;

    public GNTBarcodeTrackerFactory(Context context, QrCodeDetectedListener listener) {
        mListener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // One tracker per barcode. Only onNewItem is overridden, so a barcode that stays in view
        // is reported once and its updates and loss report nothing.
        return new Tracker<Barcode>() {
            @Override
            public void onNewItem(int id, Barcode item) {
                // With no listener, detections are dropped.
                if (mListener != null) {
                    mListener.onDetectedQrCode(item);
                }
            }
        };
    }
}
