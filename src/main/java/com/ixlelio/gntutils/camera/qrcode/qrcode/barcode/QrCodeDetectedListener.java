package com.ixlelio.gntutils.camera.qrcode.qrcode.barcode;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Told of each new barcode that a {@link GNTBarcodeTrackerFactory} tracker sees; called on the
 * detector's thread.
 */
public interface QrCodeDetectedListener {

    /**
     * A barcode that stays in view is reported once, not once per frame.
     */
    void onDetectedQrCode(Barcode barcode);
}
