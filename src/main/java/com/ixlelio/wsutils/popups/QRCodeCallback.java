/*
 * Updates InvitationPopUp's views with the QR-code result. On success the loading wheel is hidden
 * and the bitmap shown; on error both are hidden.
 */
package com.ixlelio.wsutils.popups;

import android.graphics.Bitmap;
import android.view.View;

import com.ixlelio.wsutils.BitmapLoadCallback;

public final class QRCodeCallback implements BitmapLoadCallback {
    final InvitationPopUp popUp;

    public QRCodeCallback(InvitationPopUp invitationPopUp) {
        this.popUp = invitationPopUp;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        // Exceptions, such as from a view that was not found, are printed and leave the views as
        // they were at that point.
        try {
            InvitationPopUp.getLoadingWheel(this.popUp).setVisibility(View.GONE);
            InvitationPopUp.getQRCode(this.popUp).setImageBitmap(bitmap);
            InvitationPopUp.getQRCode(this.popUp).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        try {
            InvitationPopUp.getLoadingWheel(this.popUp).setVisibility(View.GONE);
            InvitationPopUp.getQRCode(this.popUp).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
