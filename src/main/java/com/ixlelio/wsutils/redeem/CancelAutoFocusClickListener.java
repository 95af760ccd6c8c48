/*
 * On click, cancels the camera's autofocus. It does nothing while the fragment has no camera
 * source.
 */
package com.ixlelio.wsutils.redeem;

import android.view.View;

public final class CancelAutoFocusClickListener implements View.OnClickListener {
    final BaseQrFragment fragment;

    public CancelAutoFocusClickListener(BaseQrFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.mCameraSource != null) {
            this.fragment.mCameraSource.cancelAutoFocus();
        }
    }
}
