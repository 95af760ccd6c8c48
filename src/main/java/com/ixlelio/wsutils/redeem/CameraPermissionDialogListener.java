/*
 * Handles the camera-permission dialog of a BaseQrFragment. The positive button replaces the
 * camera area with an underlined message, hides the QR overlay and preview, and makes the message
 * clickable through a PostClickDispatcher built from this listener and the code 5.
 * requestCameraPermissionClick is a static entry that reaches the private permission request.
 */
package com.ixlelio.wsutils.redeem;

import android.graphics.Paint;
import android.view.View;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.PostClickDispatcher;
import com.ixlelio.wsutils.StringResources;

import androidx.appcompat.app.AlertDialog;
import permissions.PermissionHelper;

public final class CameraPermissionDialogListener implements ConfirmDialogListener {
    final BaseQrFragment fragment;

    public CameraPermissionDialogListener(BaseQrFragment fragment) {
        this.fragment = fragment;
    }

    public static void requestCameraPermissionClick(CameraPermissionDialogListener base, View view) {
        base.requestCameraPermission(view);
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        // AppUtils picks between the polite and the plain no-camera text.
        this.fragment.mEmptyView.setText(AppUtils.getPoliteText(this.fragment.getContext(), StringResources.polite_no_camera_permission, StringResources.no_camera_permission));
        // The underline flag makes the text read as a link.
        this.fragment.mEmptyView.setPaintFlags(this.fragment.mEmptyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.fragment.mEmptyView.setVisibility(View.VISIBLE);
        this.fragment.mEmptyView.setOnClickListener(new PostClickDispatcher(this, 5));
        // Kept in its own try so that a failure while hiding the overlay or preview does not undo
        // the message that is already shown.
        try {
            this.fragment.mQROverlay.setVisibility(View.GONE);
            this.fragment.mPreview.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestCameraPermission(View v) {
        // Asks for the permission through PermissionHelper with request code 1. The clicked view
        // is not used.
        PermissionHelper.requestPermission(this.fragment.mActivity, null, 1);
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
