/*
 * Runs a loop of barcode captures in a separate activity. onCreate starts
 * GNTBarcodeCaptureActivity for a result with request code 43. For each successful result that
 * carries data, onActivityResult toasts the scanned value when the barcode has a URL and then
 * starts another capture. The loop stops on any other result code, which is logged, or on a
 * success without data.
 */
package com.ixlelio.wsutils.fragments.qr;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.gms.common.api.CommonStatusCodes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.vision.barcode.Barcode;
import com.ixlelio.gntutils.camera.qrcode.qrcode.barcode.GNTBarcodeCaptureActivity;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;

public class WSQRCodeFragment extends WSBaseFragment {
    private static final String TAG = WSQRCodeFragment.class.getSimpleName();

    /**
     * Static helper :
     * allows to build a fragment without
     * any instanced argument
     */
    public static WSQRCodeFragment newInstance () {
        return new WSQRCodeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_code, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started from onCreate, before any view exists, and through mActivity, so mActivity must
        // be non-null at this point.
        Intent scannerIntent = new Intent(getContext().getApplicationContext(), GNTBarcodeCaptureActivity.class);
        // 43: barcode capture request code
        mActivity.startActivityForResult(scannerIntent, 43);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 43) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                // A success without data ends the loop, because no new capture is started.
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    // Only barcodes carrying a URL are shown; other codes are skipped silently,
                    // but in both branches the scanner is opened again.
                    if (barcode != null && barcode.url != null) {
                        ToastUtils.showToast(mActivity, barcode.displayValue);
                        Intent scannerIntent = new Intent(getContext().getApplicationContext(), GNTBarcodeCaptureActivity.class);
                        mActivity.startActivityForResult(scannerIntent, 43);
                    } else {
                        Intent scannerIntent = new Intent(getContext().getApplicationContext(), GNTBarcodeCaptureActivity.class);
                        mActivity.startActivityForResult(scannerIntent, 43);
                    }
                }
            } else  {
                // Any other result code ends the loop; its status name is logged through the
                // format string.
                Log.e(TAG, String.format(getString(StringResources.barcode_error_format),
                        CommonStatusCodes.getStatusCodeString(resultCode)));
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
