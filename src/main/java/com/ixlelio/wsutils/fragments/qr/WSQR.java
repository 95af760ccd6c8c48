/*
 * Turns a failed network request into user feedback for QR subscription pages. handleError reads
 * the HTTP status and response body. It shows an OK dialog with the invalid-key texts when the
 * body reports an invalid, used or incomplete key, and afterwards sets mIsScanning to true.
 * mIsShowing keeps a second dialog from opening while one is visible.
 */
package com.ixlelio.wsutils.fragments.qr;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.StringResources;

import androidx.appcompat.app.AlertDialog;

import java.io.UnsupportedEncodingException;

public class WSQR extends WSBaseFragment {
    private static final String TAG = WSQR.class.getSimpleName();

    /**
     * True while the error dialog is on screen; both dialog buttons reset it.
     */
    protected boolean mIsShowing = false;
    protected boolean mIsScanning = false;
    protected AlertDialog mDialog;

    protected static final int RC_HANDLE_GMS = 9001;

    public void handleError (VolleyError error) {
        if (error == null)
            return;

        try {

            // Errors without a network response produce no feedback and leave mIsScanning
            // unchanged.
            if (error.networkResponse == null)
                return;

            int errorStatusCode = error.networkResponse.statusCode;
            String errorMsg       = String.valueOf(errorStatusCode);
            String errorMsgError  = "";

            try {
                errorMsgError = new String(error.networkResponse.data, "UTF-8");
                Logger.e(TAG, errorMsgError);
            } catch (UnsupportedEncodingException e) {
                /* Just swallow silently*/
            }

            String title = "";
            String message = "";

            // An empty body skips the dialog but still sets mIsScanning.
            if (errorMsgError.isEmpty()) {
                mIsScanning = true;
                return;
            }

            // Any other body keeps the title and message empty, yet the dialog below is still
            // created.
            if (errorMsgError.contains("Key invalid or allready used.") || errorMsgError.contains("Missing arguments.")) {
                title   = getContext().getString(StringResources.invalid_qr_subscription_key_title);
                message = getContext().getString(StringResources.invalid_qr_subscription_key);
            }

            ConfirmDialogListener listener = new ConfirmDialogListener() {
                @Override
                public void onNegativeClick(AlertDialog dialog) {
                    dialog.dismiss();
                    mIsShowing = false;
                }

                @Override
                public void onPositiveClick(AlertDialog dialog) {
                    dialog.dismiss();
                    mIsShowing = false;
                }
            };

            // getContext() must be an Activity; otherwise the cast throws and the outer catch only
            // prints the trace.
            mDialog = DialogUtils.createOKDialog((Activity)getContext(), title, message, listener);

            // When a dialog is already showing, the new one is created but not shown, though
            // mDialog now refers to it.
            if (!mIsShowing) {
                mDialog.show();
                mIsShowing = true;
                mDialog.setCanceledOnTouchOutside(false);
            }
            mIsScanning = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
