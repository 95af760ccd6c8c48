/*
 * Scans QR codes, sends each scanned text to the server as a public key to redeem points, and
 * shows the returned point count or an error with the time of the update. onCreateView inflates
 * the layout and starts the scanner. The scanner's custom-code callback feeds redeemScannedCode,
 * whose network callbacks write two labels through setStatusText. A scanner success or error posts
 * stopQRScanner to the main thread, which stops and clears the shared mQRScanner field so that a
 * later startBarCodeReader can build a new one.
 */
package com.ixlelio.wsutils.fragments.qrquestionquiz;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import androidx.collection.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class WSQRQuestionQuizPointsScannerFragment extends WSBaseFragment {
    /**
     * Null while no scanner runs; startBarCodeReader creates it only when null, and stopQRScanner
     * stops and clears it.
     */
    protected WSInternQRScanner mQRScanner;
    private View mView;

    // Invoked by the task that removeQRScanner() posts to the main thread.
    public static void dismissScanner(WSQRQuestionQuizPointsScannerFragment fragment) {
        fragment.stopQRScanner();
    }

    public static void showStatus(WSQRQuestionQuizPointsScannerFragment fragment, String status) {
        fragment.setStatusText(status);
    }

    private void stopQRScanner() {
        // The null check makes a second posted stop a no-op once the field has been cleared.
        if (this.mQRScanner != null) {
            this.mQRScanner.stop();
            this.mQRScanner = null;
        }
    }

    // Redeems the scanned code as a public key and shows the resulting points.
    private void redeemScannedCode(String scannedCode) {
        // The scanned text goes both as the call's key argument and as the "publickeys" request
        // parameter.
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("publickeys", scannedCode);
        WSAPI2.redeemUserContentPoints(this.mActivity, scannedCode, requestParams, new VolleyCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The body is parsed as a JSON object of string keys to integers, and its
                    // "points" entry is shown with " Punkte" appended. For example, {"points": 5}
                    // shows "5 Punkte", and an object without "points" shows "null Punkte". A body
                    // that does not parse this way throws, and the catch shows "ERROR".
                    WSQRQuestionQuizPointsScannerFragment.showStatus(WSQRQuestionQuizPointsScannerFragment.this, ((Map) new Gson().fromJson(response, new TypeToken<Map<String, Integer>>() {
                    }.getType())).get("points") + " Punkte");
                } catch (Exception e) {
                    WSQRQuestionQuizPointsScannerFragment.showStatus(WSQRQuestionQuizPointsScannerFragment.this, "ERROR");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // When the error carries a response body, that body is logged as UTF-8 text before
                // the error itself.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    try {
                        Logger.debug(new String(volleyError.networkResponse.data, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                Logger.error("QR ERROR", volleyError);
                // getString needs the fragment attached to an activity, so the invalid-code
                // message is shown only while isAdded() holds.
                if (WSQRQuestionQuizPointsScannerFragment.this.isAdded()) {
                    WSQRQuestionQuizPointsScannerFragment.showStatus(WSQRQuestionQuizPointsScannerFragment.this, WSQRQuestionQuizPointsScannerFragment.this.getString(StringResources.qr_code_not_valid));
                }
            }
        });
    }

    public static WSQRQuestionQuizPointsScannerFragment newInstance() {
        return new WSQRQuestionQuizPointsScannerFragment();
    }

    /**
     * Also stamps the second label with the current local time as HH:mm:ss, for example
     * "14:05:09", so each update shows when it happened.
     */
    private void setStatusText(String status) {
        ((TextView) this.mView.findViewById(WsUtilsViewIds.qrquestionquizpointsscannerbottomviewpointslabel)).setText(status);
        ((TextView) this.mView.findViewById(WsUtilsViewIds.qrquestionquizpointsscannerbottomviewdatelabel)).setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
    }

    private void startBarCodeReader() {
        // Creation is skipped while a scanner exists, so repeated calls keep a single instance.
        if (this.mQRScanner == null) {
            this.mQRScanner = new WSInternQRScanner(this.mView, false, new WSInternQRScanner.Callback() {
                @Override
                public void onError() {
                    Logger.debug("QR ERROR");
                    WSQRQuestionQuizPointsScannerFragment.this.removeQRScanner();
                }

                @Override
                public void onSuccess() {
                    WSQRQuestionQuizPointsScannerFragment.this.removeQRScanner();
                }
            }, "content", "/cva/");
            // The raw-return flag and the QR-only barcode type are set on the new instance before
            // the custom-code callback is attached.
            this.mQRScanner.returnRaw = true;
            this.mQRScanner.mBarcodeTypes = Barcode.QR_CODE;
            // Each code delivered to this callback starts one redeem request.
            this.mQRScanner.setCallbackCustomCode(str -> redeemScannedCode(str));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        try {
            this.mView = layoutInflater.inflate(R.layout.fragment_qrquestionquizpointsscanner, viewGroup, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startBarCodeReader();
        return this.mView;
    }

    public void removeQRScanner() {
        // The stop is posted to the main looper, so it runs on the UI thread whichever thread
        // delivered the scanner callback.
        new Handler(this.mActivity.getMainLooper()).post(this::stopQRScanner);
    }
}
