/*
 * Shows a voucher's redemption code as a QR code or barcode. onCreateView restores the voucher if
 * needed, binds the views and calls getQRCode, which sizes the image and, when a network is
 * available, starts QRSetupTask. The task renders the bitmap on a background thread through
 * setupBarcode, which posts it to the qr_code view on the UI thread; onPostExecute then hides the
 * loading views and shows the image or an error text. Those views are found by id in the activity,
 * not in this fragment.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Voucher;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;

public class WSVoucherRedeemFragment extends WSBaseFragment {

    private final static String TAG = WSVoucherRedeemFragment.class.getSimpleName();

    /**
     * The voucher to redeem, set by setVoucher or newInstance, or parsed back from the arguments
     * in onCreateView.
     */
    private Voucher     mVoucher;

    private View        mQRCodeLayout;
    private ImageView   mQRCode;
    private ProgressWheel mLoadingWheel;
    private TextView mLoadingMessage;

    public WSVoucherRedeemFragment() {
    }

    public static void generateBarcode(Context context, String message, String type, int width, int height) {
        setupBarcode(context, message, type, width, height);
    }

    private void getQRCode() {
        // The layout is made visible before the network check, so it shows either the generated
        // image or the offline message.
        mQRCodeLayout.setVisibility(View.VISIBLE);

        // Must run before the task is created, because QRSetupTask copies mWidth and mHeight in
        // its constructor.
        setBarcodeSize();

        if(AppUtils.isNetworkAvailable(getContext())) {
            QRSetupTask mQRSetupTask = new QRSetupTask(mActivity, mVoucher.getRedeemType(), mWidth, mHeight);
            mQRSetupTask.execute(mVoucher.getCode());
        } else {
            // Offline, no task runs: the wheel stops and the message text takes the place of the
            // image.
            mLoadingWheel.setVisibility(View.GONE);
            mLoadingMessage.setText(StringResources.qr_generator_no_network_connection);
            mQRCode.setVisibility(View.GONE);
        }
    }

    /**
     * The voucher is also kept in the arguments, so it is restored if the system recreates the
     * fragment.
     */
    public static WSVoucherRedeemFragment newInstance(Voucher voucher) {
        WSVoucherRedeemFragment fragment = new WSVoucherRedeemFragment();
        fragment.setVoucher(voucher);
        Bundle args = new Bundle();
        args.putString("voucher", new Gson().toJson(voucher));
        fragment.setArguments(args);
        return fragment;
    }

    private void setBarcodeSize() {
        if(mVoucher != null) {
            // The same sizes as WSVoucherDetailFragment.setBarcodeSize: a quarter-width barcode
            // or a 200 by 200 QR code.
            switch (mVoucher.getRedeemType()) {
                case "EAN13Ce":
                case "EAN13Ci":
                    // Divides whatever mWidth currently holds: 1080 becomes 270, and mHeight then
                    // takes a third of that new width, 90. Redeem types other than these four
                    // leave both sizes unchanged.
                    mWidth = mWidth / 4;
                    mHeight = mWidth / 3;
                    break;
                case "QRCe":
                case "QRCi":
                    mWidth = 200;
                    mHeight = 200;
                    break;
            }

        }
    }

    /**
     * The format follows redeemType as in WSVoucherDetailFragment, and QR codes carry the same
     * "/wsv/" voucher path that the shop's scanner looks for. Encoding failures are only logged.
     */
    private static void setupBarcode(Context context, String message, String redeemType, int width, int height) {
        // context must be an Activity; any other Context fails the cast after encoding, and that
        // exception is logged like an encoding error.
        try {
            BarcodeFormat mBarcodeFormat = WSVoucherDetailFragment.getType(redeemType);
            // Only QR formats get the prefix: code ABC with QRCi becomes /wsv/ABC, while the EAN13
            // types encode the code unchanged.
            if (redeemType.equals("QRCe") || redeemType.equals("QRCi")) message = "/wsv/" + message;

            MultiFormatWriter         writer = new MultiFormatWriter();
            // The matrix can be larger than requested, so the bitmap below takes its size from the
            // matrix rather than from width and height.
            BitMatrix bitMatrix = writer.encode(message, mBarcodeFormat, width, height);
            int                       w      = bitMatrix.getWidth();
            int                       h      = bitMatrix.getHeight();
            // Each set module becomes a black pixel and every other one white; RGB_565 suffices
            // because no transparency is needed.
            final Bitmap              bmp    = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread because this method is called from
                    // QRSetupTask.doInBackground and views may only be changed there; the image is
                    // looked up in the whole activity, and a missing view is only logged.
                    try {
                        ImageView activityImageView = ((Activity) context).findViewById(WsUtilsViewIds.qr_code);
                        activityImageView.setImageBitmap(bmp);
                    } catch (Exception e) {e.printStackTrace();}
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voucher_redeem, container, false);
        // The arguments are read only when no voucher was set on this instance, as when the system
        // recreates the fragment through the empty constructor.
        if (mVoucher == null && getArguments() != null) {
            mVoucher = new Gson().fromJson(getArguments().getString("voucher"), Voucher.class);
        }

        // Any exception from view lookup or QR setup is logged and the inflated view is still
        // returned, possibly without an image.
        try {
            mQRCodeLayout = view.findViewById(WsUtilsViewIds.qr_code_layout);
            mQRCode = view.findViewById(WsUtilsViewIds.qr_code);
            mLoadingWheel = view.findViewById(WsUtilsViewIds.loading_wheel);
            mLoadingMessage = view.findViewById(WsUtilsViewIds.loading_message);
            getQRCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public void setVoucher(Voucher voucher) {
        this.mVoucher = voucher;
    }

    /**
     * Static and holding the activity through a WeakReference, so a running task does not keep the
     * activity alive; the sizes and redeem type are fixed when it is built.
     */
    public static class QRSetupTask extends AsyncTask<String, Void, Boolean> {

        private WeakReference<BaseWSActivity> mActivity;
        private int       mWidth = 0;
        private int       mHeight = 0;
        private String    mType = "";

        public QRSetupTask(BaseWSActivity activity, String type, int width, int height) {
            super();
            this.mActivity = new WeakReference<>(activity);
            this.mWidth = width;
            this.mHeight = height;
            this.mType = type;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            try {
                String message = strings[0];
                // Encoding errors are caught inside setupBarcode, so they do not change the value
                // returned here.
                generateBarcode(mActivity.get(), message, mType, mWidth, mHeight);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean wasSuccess) {
            try {
                // Runs on the UI thread after doInBackground; if the activity has been collected,
                // get() returns null and the resulting exception is logged, leaving the views
                // unchanged.
                mActivity.get().findViewById(WsUtilsViewIds.loading_wheel).setVisibility(View.GONE);
                mActivity.get().findViewById(WsUtilsViewIds.loading_message).setVisibility(View.GONE);
                // On success the description switches to the text AppUtils.getPoliteText picks
                // from the two resources; otherwise the image is hidden and the unknown-error text
                // shown.
                if(wasSuccess) {
                    ((TextView) mActivity.get().findViewById(WsUtilsViewIds.description)).setText(AppUtils.getPoliteText(mActivity.get(), StringResources.polite_qr_generator_description, StringResources.qr_generator_description));
                    mActivity.get().findViewById(WsUtilsViewIds.qr_code).setVisibility(View.VISIBLE);
                } else {
                    mActivity.get().findViewById(WsUtilsViewIds.qr_code).setVisibility(View.GONE);
                    ((TextView) mActivity.get().findViewById(WsUtilsViewIds.description)).setText(StringResources.unknown_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(wasSuccess);
        }
    }
}
