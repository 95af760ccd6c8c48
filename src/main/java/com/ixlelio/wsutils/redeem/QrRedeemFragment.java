/*
 * Fragment that scans QR codes and then either redeems points or subscribes, depending on the
 * session and the code's text. onCreateView inflates the layout, binds the overlay, empty, error,
 * login and camera-switch views, and calls checkSession to set the footer and login prompt.
 * onDetectedQrCode routes each code: with a session, codes containing "points" go to getPoints and
 * others briefly show the error layout; without a session, a SubscriptionPatternChecker whose
 * callback leads to subscribe. mIsScanning is shared with the response listeners, which set it
 * back to true after handling replies.
 */
package com.ixlelio.wsutils.redeem;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.ViewClickRouterSmall;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.IntentLinkResolver;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Points;
import com.ixlelio.wsutils.objects.Transaction;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.subscription.SubscriptionPatternChecker;
import com.squareup.picasso.Picasso;
import androidx.core.content.res.ResourcesCompat;
import androidx.collection.ArrayMap;

public class QrRedeemFragment extends BaseQrFragment {
    private static final String TAG = "com.ixlelio.wsutils.redeem.e";
    /**
     * When true, onCreateView pads the root view at the top by the settings' top margin.
     */
    protected boolean mHasTopMargin = false;
    private View mLoginButton;
    private View mLoginLayout;
    protected ImageView mCamSwitch;
    /**
     * One listener per fragment, bound to the camera switch icon in onCreateView.
     */
    protected View.OnClickListener mOnCamSwitchClickListener = new CameraSwitchClickListener(this);
    private View mView;

    public static QrRedeemFragment newInstance(boolean hasTopMargin) {
        QrRedeemFragment fragment = new QrRedeemFragment();
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    // Static entry points used by listeners and runnables
    public static void runShowErrorLayout(QrRedeemFragment fragment) {
        fragment.showErrorLayout();
    }

    public static void runExitErrorLayout(QrRedeemFragment fragment) {
        fragment.exitErrorLayout();
    }

    public static void runLaunchLogin(QrRedeemFragment fragment, View view) {
        fragment.launchLogin(view);
    }

    /**
     * Returns the inflated root view, which is null before onCreateView has run.
     */
    public static View getRootView(QrRedeemFragment fragment) {
        return fragment.mView;
    }

    public static void subscribeBarcode(QrRedeemFragment fragment, Barcode barcode) {
        fragment.subscribe(barcode);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Login and logout both re-run checkSession. That method reads mView, so it must not run
     * before onCreateView.
     */
    @Override
    public void onLoggedIn() {
        checkSession();
    }

    @Override
    public void onLoggedOut() {
        checkSession();
    }

    private void checkSession() {
        // With a session, the footer shows the QR info text at 16sp. Without one, it shows the
        // login text at 22sp, but only when the login layout is bound; otherwise the footer is
        // left as it is.
        if (WsSession.getInstance().isSessionActive()) {
            ((TextView) this.mView.findViewById(WsUtilsViewIds.footer_text)).setText(StringResources.qr_code_info);
            ((TextView) this.mView.findViewById(WsUtilsViewIds.footer_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            if (this.mLoginLayout != null) {
                // The login prompt is hidden while a session is active.
                this.mLoginLayout.setVisibility(View.GONE);
                return;
            }
            return;
        }
        if (this.mLoginLayout != null) {
            ((TextView) this.mView.findViewById(WsUtilsViewIds.footer_text)).setText(StringResources.login_qr);
            ((TextView) this.mView.findViewById(WsUtilsViewIds.footer_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
            // The login prompt shows when there is no session.
            this.mLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        this.mHasTopMargin = hasTopMargin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because the fragment manager attaches the returned view
        // itself.
        this.mView = inflater.inflate(R.layout.fragment_qr_redeem, container, false);
        try {
            this.mQROverlay = this.mView.findViewById(WsUtilsViewIds.qr_overlay);
            this.mEmptyView = this.mView.findViewById(WsUtilsViewIds.empty_view);
            this.mLoginButton = this.mView.findViewById(WsUtilsViewIds.login_button);
            this.mLoginButton.setOnClickListener(new ViewClickRouterSmall(this, 4));
            this.mLoginLayout = this.mView.findViewById(WsUtilsViewIds.login_button_layout);
            this.mErrorLayout = this.mView.findViewById(WsUtilsViewIds.error_layout);
            Picasso.get().load(R.drawable.ic_icon_error).into((ImageView) this.mView.findViewById(WsUtilsViewIds.response_icon_error), null);
            this.mCamSwitch = this.mView.findViewById(WsUtilsViewIds.cam_switch);
            this.mCamSwitch.setOnClickListener(this.mOnCamSwitchClickListener);
            this.mCamSwitch.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_switch_camera, null));
            // Padding is applied only when requested through newInstance.
            if (this.mHasTopMargin) {
                this.mView.setPadding(0, this.mSettings.getTopMargin(getContext()), 0, 0);
            }
            // The nested try lets a preview failure still reach checkSession. The preview and
            // overlay start invisible, and CameraStartTask shows them once the camera runs.
            try {
                this.mPreview = this.mView.findViewById(WsUtilsViewIds.preview);
                this.mQROverlay.setVisibility(View.INVISIBLE);
                this.mPreview.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkSession();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this.mView;
    }

    /**
     * Sends an empty parameter map along with the stored app id and the key that
     * IntentLinkResolver extracts from the code's text. SubscribeResponseListener handles the
     * reply.
     */
    private void subscribe(Barcode barcode) {
        ArrayMap<String, String> params = new ArrayMap<>();
        WSAPI2.subscribe(getContext(), App.readAppID(getContext()), IntentLinkResolver.getKey(barcode.displayValue), params, new SubscribeResponseListener(this));
    }

    @Override
    public void onDetectedQrCode(Barcode barcode) {
        // A null barcode is ignored.
        if (barcode != null) {
            if (WsSession.getInstance().isSessionActive()) {
                // Any code whose text contains "points" pauses scanning before the lookup. While
                // paused, other codes skip the error branch, but a further points code still
                // starts another lookup.
                if (barcode.displayValue.contains("points")) {
                    this.mIsScanning = false;
                    getPoints(barcode);
                } else if (this.mIsScanning) {
                    if (this.mActivity != null) {
                        // showErrorLayout changes views, so it is run on the UI thread. This
                        // happens only when an activity is present.
                        this.mActivity.runOnUiThread(this::showErrorLayout);
                    }
                    this.mIsScanning = true;
                }
            } else {
                // Without a session, the checker receives the activity, the code's text and a
                // SubscribeCallback whose success leads to subscribe.
                SubscriptionPatternChecker patternChecker = new SubscriptionPatternChecker(this.mActivity, barcode.displayValue, new SubscribeCallback(this, barcode));
            }
        }
    }

    /**
     * Parses the code's text as a Transaction with Gson. If parsing fails or the transaction has
     * no points, a new Points object is used, so the request is still sent with that object's
     * values.
     */
    private void getPoints(Barcode barcode) {
        if (barcode != null) {
            Points redeemedPoints;
            Transaction transaction = null;
            try {
                transaction = new Gson().fromJson(barcode.displayValue, Transaction.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (transaction == null || transaction.getPoints() == null) {
                redeemedPoints = new Points();
            } else {
                redeemedPoints = transaction.getPoints();
            }
            Logger.info(TAG, "Current points data: " + redeemedPoints);
            ArrayMap<String, String> params = new ArrayMap<>();
            // Sends the three target values from the scanned points. The same Points object goes
            // to the listener so the reply can fill it in.
            params.put("target_virtual_user_key", redeemedPoints.getTarget_virtual_user_key());
            params.put("target_access_token", redeemedPoints.getTarget_access_token());
            params.put("target_subapp_id", redeemedPoints.getTarget_subapp_id());
            WSAPI2.getPoints(getContext(), params, new PointsResponseListener(this, redeemedPoints));
        }
    }

    private void launchLogin(View view) {
        WSLoginActivity.launch(this.mActivity);
    }

    /**
     * Shows the error layout, then starts its exit reveal 1500 ms later. The Handler uses the
     * calling thread's looper, which is the UI thread when reached through runOnUiThread.
     */
    private void showErrorLayout() {
        this.mErrorLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(this::exitErrorLayout, 1500);
    }

    private void exitErrorLayout() {
        if (this.mErrorLayout != null) {
            Animations.exitReveal(this.mErrorLayout);
        }
    }
}
