/*
 * Shows a list of vouchers in a RecyclerView driven by GNTScrollZoomLayoutManager, together with a
 * QR code rendered off the UI thread. onCreateView binds the views, fills the adapter with five
 * Voucher objects built in a loop, applies an optional top margin and starts QRSetupTask with the
 * code "test". The share and refresh buttons each play a full rotation first and act only in its
 * finish callback: share hands a download link to ShareUtils, refresh hides the image and
 * generates the QR code again. QRSetupTask and setupQRCodeWriter find their views by id in the
 * activity.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.animation.FinishCallback;
import com.ixlelio.gntutils.layoutmanager.GNTScrollZoomLayoutManager;
import com.ixlelio.gntutils.layoutmanager.ScrollListener;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.gntutils.widgets.GNTProgressWheel;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.VoucherListAdapter;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Voucher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WSVoucherRefillList extends WSBaseFragment {

    private View                mView;
    private RecyclerView        mRecyclerView;
    private VoucherListAdapter mAdapter;
    private DefaultSettings     mSettings;
    private View                mQRView;
    private ImageView           mQRCode;
    private GNTProgressWheel mLoadingWheel;
    private TextView mLoadingMessage;
    private Button mRefreshButton;
    private Button              mShareButton;
    private GNTProgressBar mProgressBar;

    /**
     * Decides whether onCreateView adds the settings' top margin to the root view; set through
     * newInstance before the fragment is shown.
     */
    private boolean             mHasTopMargin = false;

    private static final int QR_CODE_SIZE = 200;

    public static void generateQRCode(Context context, String code) {
        setupQRCodeWriter(context, code);
    }

    public WSVoucherRefillList() {
    }

    public static WSVoucherRefillList newInstance(boolean mHasTopMargin) {
        WSVoucherRefillList fragment = new WSVoucherRefillList();
        fragment.setHasTopMargin(mHasTopMargin);
        return fragment;
    }

    private static void setupQRCodeWriter(Context context, String code) {
        // A null context, as from a cleared activity reference, skips all work silently, so
        // QRSetupTask still reports success.
        if(context != null) {
            try {
                MultiFormatWriter writer = new MultiFormatWriter();
                // The code follows the package name and /wsi/, so with package com.a and code test
                // the encoded text is com.a/wsi/test.
                String message = context.getPackageName() + "/wsi/" + code;
                BitMatrix bitMatrix = writer.encode(message, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
                int                       w      = bitMatrix.getWidth();
                int                       h      = bitMatrix.getHeight();
                // The bitmap takes the matrix size, which can exceed 200 pixels when the content
                // needs more modules; set modules become black, the rest white.
                final Bitmap              bmp    = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                for (int x = 0; x < w; x++) {
                    for (int y = 0; y < h; y++) {
                        bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is built on the task's background thread but set here on the
                        // UI thread, on the qr_code view found in the activity; a missing view is
                        // only logged.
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here, before onCreateView, because the top-margin step there is skipped when
        // mSettings is null.
        this.mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_voucher_refill_list, container, false);

        try {
            mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
            mQRView = mView.findViewById(WsUtilsViewIds.qr_view);
            mQRCode = mView.findViewById(WsUtilsViewIds.qr_code);
            mRefreshButton = mView.findViewById(WsUtilsViewIds.refresh_button);
            mShareButton = mView.findViewById(WsUtilsViewIds.share_button);
            mShareButton.setOnClickListener(mOnShareClickListener);
            mRefreshButton.setOnClickListener(mOnRefreshClickListener);
            mProgressBar = mView.findViewById(WsUtilsViewIds.progress_bar);
            // The bar never reports progress values; only its visibility changes, set by the share
            // click and cleared by onResume.
            mProgressBar.setIndeterminate(true);
            mAdapter = new VoucherListAdapter(mActivity, 2, true);

            GNTScrollZoomLayoutManager layoutManager = new GNTScrollZoomLayoutManager(getContext(), AppUtils.convertDpToPixel(10));
            mRecyclerView.addOnScrollListener(new ScrollListener());
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);

            ArrayList<Object> voucherList = new ArrayList<>();
            // Five Voucher objects with the same title, creation time, description and preview
            // image are built; clear runs before addAll so earlier items are dropped before the
            // list is refreshed.
            for(int i = 0; i < 5; i++) {
                Voucher voucher = new Voucher();
                voucher.setTitle("Voucher Titel");
                voucher.setCreated("2018-05-17T10:57:14+00:00");
                voucher.setShortDescription("This is a short description of a voucher");
                voucher.setPreviewImage("https://images.example/static/voucher-preview.jpg?format=750w");
                voucherList.add(voucher);
            }
            mAdapter.clear();
            mAdapter.addAll(voucherList);
            mAdapter.notifyDataSetChanged();

            if(mSettings != null) {
                if(mHasTopMargin) {
                    // The cast assumes the container given to inflate produced FrameLayout params;
                    // any other type, or none, throws into the catch below, which also skips
                    // starting the QR task.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                    int topMargin = mSettings.getTopMargin(getContext());
                    layoutParams.topMargin = topMargin;
                    mView.setLayoutParams(layoutParams);
                }
            }

            // Started last, so it runs only if every earlier step succeeded.
            QRSetupTask mQRSetupTask = new QRSetupTask(mActivity);
            mQRSetupTask.execute("test");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The share click makes this bar visible; hiding it on resume keeps it from staying up
        // once the fragment is active again.
        if(mProgressBar != null) {
            if(mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setHasTopMargin(boolean mHasTopMargin) {
        this.mHasTopMargin = mHasTopMargin;
    }

    private View.OnClickListener mOnShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The bar appears at once, before the rotation starts.
            if(mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            // Sharing happens only in onFinish, after the 360-degree rotation of mShareButton; the
            // clicked view, which is mShareButton, has its rotation set back to 0 there.
            Animations.rotateAnimation(mShareButton, 360, new FinishCallback() {
                @Override
                public void onFinish() {
                    try {
                        view.setRotation(0);
                        // The link combines the app_id string resource with the download path;
                        // getString needs the fragment attached, and a failure there is logged.
                        String shareMessage = "https://apps.example/app/" + getString(StringResources.app_id) + "/download";
                        ShareUtils.shareText(mActivity, shareMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private View.OnClickListener mOnRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Like sharing, the refresh waits for a 360-degree rotation of its button before
            // acting.
            Animations.rotateAnimation(mRefreshButton, 360, new FinishCallback() {
                @Override
                public void onFinish() {
                    try {
                        // The image is hidden first; the new task's onPostExecute sets qr_code
                        // visible again only on success.
                        mQRCode.setVisibility(View.GONE);
                        view.setRotation(0);

                        QRSetupTask mQRSetupTask = new QRSetupTask(mActivity);
                        mQRSetupTask.execute("test");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    public static class QRSetupTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Weak, so a pending task does not keep the activity alive; onPostExecute falls into its
         * catch once the activity is gone.
         */
        private WeakReference<BaseWSActivity> mActivity;

        public QRSetupTask(BaseWSActivity activity) {
            super();
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public Boolean doInBackground(String... strings) {
            try {
                String message = strings[0];
                // The result is true whenever setupQRCodeWriter returns, since it logs its own
                // errors and ignores a null context.
                generateQRCode(mActivity.get(), message);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean wasSuccess) {
            try {
                // Runs on the UI thread; the loading views are looked up in the activity and
                // hidden whether or not the code was generated.
                mActivity.get().findViewById(WsUtilsViewIds.loading_wheel).setVisibility(View.GONE);
                mActivity.get().findViewById(WsUtilsViewIds.loading_message).setVisibility(View.GONE);
                if(wasSuccess) {
                    mActivity.get().findViewById(WsUtilsViewIds.qr_code).setVisibility(View.VISIBLE);
                } else {
                    mActivity.get().findViewById(WsUtilsViewIds.qr_code).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(wasSuccess);
        }
    }
}
