package com.ixlelio.wsutils.popups;

import android.graphics.Bitmap;

import com.ixlelio.wsutils.BitmapLoadCallback;

/**
 * Swaps the loading wheel for the QR image, or hides both on failure.
 */
public final class QRCodeCallback implements BitmapLoadCallback {
    final InvitationPopUp popUp;

    public QRCodeCallback(InvitationPopUp invitationPopUp) {
        this.popUp = invitationPopUp;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        try {
            // 8 is View.GONE and 0 is View.VISIBLE.
            InvitationPopUp.getLoadingWheel(this.popUp).setVisibility(8);
            InvitationPopUp.getQRCode(this.popUp).setImageBitmap(bitmap);
            InvitationPopUp.getQRCode(this.popUp).setVisibility(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        try {
            InvitationPopUp.getLoadingWheel(this.popUp).setVisibility(8);
            InvitationPopUp.getQRCode(this.popUp).setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
