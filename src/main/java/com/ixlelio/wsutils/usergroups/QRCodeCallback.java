/*
 * Receives the generated QR bitmap for UserGroupInviteFragment. The loading wheel is hidden in
 * both cases; the QR image view shows the bitmap on success and is hidden on error.
 */
package com.ixlelio.wsutils.usergroups;

import android.graphics.Bitmap;
import android.view.View;

import com.ixlelio.wsutils.BitmapLoadCallback;

public final class QRCodeCallback implements BitmapLoadCallback {
    final UserGroupInviteFragment fragment;
    public QRCodeCallback(UserGroupInviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError() {
        // An exception from these view updates is printed and not propagated.
        try {
            fragment.mLoadingWheel.setVisibility(View.GONE);
            fragment.mQRCode.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Bitmap bmp) {
        try {
            fragment.mLoadingWheel.setVisibility(View.GONE);
            fragment.mQRCode.setImageBitmap(bmp);
            fragment.mQRCode.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
