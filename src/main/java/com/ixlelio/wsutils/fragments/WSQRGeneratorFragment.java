/*
 * Shows a QR code for an invitation link to the app, and lets the user share a plain download link
 * or an invitation message. onCreateView binds the widgets and calls getQRCode, which checks the
 * network and then asks WSAPI2 for an invitation key. The JSON reply gives a key and a link
 * prefix. The key arms the invitation share button and starts QrCodeTaskStarter, whose bitmap
 * comes back through mQRCodeCallback. Request failures go to handleError. The refresh button, the
 * invitation share click and the redeem broadcast (listened for between onStart and onStop) each
 * run getQRCode again. mLinkPrefix is written by the key request and read later by the invitation
 * share click.
 */
package com.ixlelio.wsutils.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.gntutils.widgets.GNTProgressWheel;
import com.ixlelio.wsutils.BitmapLoadCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.QrCodeTaskStarter;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.popups.SuccessPopup;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QR code generator fragment for sharing the app via invitations
 */
public class WSQRGeneratorFragment extends WSBaseFragment {
    /**
     * Tag passed to Logger when a 404 error body is logged.
     */
    private static final String TAG = WSQRGeneratorFragment.class.getName();

    /**
     * Read only in onCreateView, so it must be set before the view is created; newInstance does
     * this.
     */
    private boolean mHasTopMargin = false;

    // Widgets
    private GNTProgressBar mProgressBar;
    private View mView, mQRView, mErrorOverlay;
    private ImageView mQRCode;
    private GNTProgressWheel mLoadingWheel;
    private GNTButton mShareButton, mRefreshButton, mShareInvitationButton;
    private TextView mDescription, mErrorDescription, mLoadingMessage;

    // Settings
    private DefaultSettings mSettings;

    // Texts in string
    private String mLinkPrefix = "";

    /**
     * Builds the fragment and stores the top-margin flag directly on the instance rather than in
     * an arguments bundle.
     */
    public static WSQRGeneratorFragment newInstance(boolean pHasTopMargin) {
        WSQRGeneratorFragment fragment = new WSQRGeneratorFragment();
        fragment.setHasTopMargin(pHasTopMargin);
        return fragment;
    }

    public void setHasTopMargin(boolean pHasTopMargin) {
        this.mHasTopMargin = pHasTopMargin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared settings used to style the error box and to read the top margin; onCreateView
        // skips that styling when this is null.
        mSettings = DefaultSettings.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework attaches the view it returns.
        mView = inflater.inflate(R.layout.fragment_qr_generator, container, false);
        try {
            mQRView = mView.findViewById(WsUtilsViewIds.qr_view);
            mQRCode = mView.findViewById(WsUtilsViewIds.qr_code);
            mErrorOverlay = mView.findViewById(WsUtilsViewIds.error_overlay);
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            mLoadingMessage = mView.findViewById(WsUtilsViewIds.loading_message);
            mDescription = mView.findViewById(WsUtilsViewIds.description);
            mErrorDescription = mView.findViewById(WsUtilsViewIds.error_description);
            mShareInvitationButton = mView.findViewById(WsUtilsViewIds.share_invitation_button);
            mShareButton = mView.findViewById(WsUtilsViewIds.share_button);
            mRefreshButton = mView.findViewById(WsUtilsViewIds.refresh_button);

            // Set clicks
            mShareButton.setOnClickListener(mOnShareClickListener);
            // handleError later removes this listener, so refresh stops working after any
            // key-request error.
            mRefreshButton.setOnClickListener(mOnRefreshClickListener);

            // Uses the polite variant of the description when AppUtils chooses it; onSuccess
            // resets the same text after an earlier error message.
            mDescription.setText(AppUtils.getPoliteText(getContext(), StringResources.polite_qr_generator_description,
                    StringResources.qr_generator_description));

            // Async task to get the QR Code
            getQRCode();

            mProgressBar = mView.findViewById(WsUtilsViewIds.progress_bar);
            // Indeterminate bar, made visible by the share clicks and hidden again in onResume.
            mProgressBar.setIndeterminate(true);

            if (mSettings != null) {
                // Reads the app's colour scheme through the nested settings; a null anywhere along
                // this chain throws into the catch below.
                ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                Drawable errorBackground = ResourcesCompat.getDrawable(
                        getResources(), R.drawable.round_corners, null);

                if (errorBackground != null) {

                    // 10 dp of padding and a 1 dp outline, converted to pixels for the error box.
                    int errorPadding = AppUtils.convertToDPI(getContext(), 10);
                    int errorStrokeSize = AppUtils.convertToDPI(getContext(), 1);

                    // WHITE and LIGHT schemes get a black outline and every other scheme a white
                    // one, so the box contrasts with the background.
                    if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)) {
                        ((GradientDrawable) errorBackground).setStroke(errorStrokeSize, Color.BLACK);
                    } else {
                        ((GradientDrawable) errorBackground).setStroke(errorStrokeSize, Color.WHITE);
                    }

                    mErrorDescription.setBackground(errorBackground);
                    mErrorDescription.setPadding(errorPadding, errorPadding, errorPadding, errorPadding);
                }

                if (mHasTopMargin) {
                    // Assumes the container supplied FrameLayout params; any other type, or null
                    // params, throws ClassCastException or NullPointerException, which the catch
                    // absorbs.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();
                    params.topMargin = mSettings.getTopMargin(getContext());
                    mView.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            // A failure here skips the remaining setup steps, but the partly set up view is still
            // returned.
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the bar that a share click showed once the user comes back from the share sheet.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE)
            mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so redeem broadcasts are only handled while the fragment is started.
        registerFireBaseReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the receiver registered in onStart so it does not outlive the visible fragment.
        unregisterFireBaseReceiver();
    }

    /****
     * Set Listeners
     */

    // For getting QR Code
    private BitmapLoadCallback mQRCodeCallback = new BitmapLoadCallback() {
        // Receives the generated bitmap, swaps the loading indicators for the QR image and
        // restores the normal description.
        @Override
        public void onSuccess(Bitmap pQRBitmap) {
            try {
                mLoadingWheel.setVisibility(View.GONE);
                mLoadingMessage.setVisibility(View.GONE);
                mQRCode.setImageBitmap(pQRBitmap);
                mDescription.setText(AppUtils.getPoliteText(getContext(), StringResources.polite_qr_generator_description,
                        StringResources.qr_generator_description));
                mQRCode.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError() {
            try {
                mLoadingWheel.setVisibility(View.GONE);
                mLoadingMessage.setVisibility(View.GONE);
                mQRCode.setVisibility(View.GONE);
                mDescription.setText(StringResources.unknown_error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener mOnShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shares a fixed download URL built from the app_id string resource; the invitation
            // key is not included here.
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.VISIBLE);
            String appId = getString(StringResources.app_id);
            String appLink = "https://apps.sharehub.example/app/"+appId+"/download";
            ShareUtils.shareText(mActivity, appLink);
        }
    };

    private View.OnClickListener mOnRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns the widgets to the loading state before asking for a new key and code.
            mQRCode.setVisibility(View.GONE);
            mLoadingWheel.setVisibility(View.VISIBLE);
            mLoadingMessage.setVisibility(View.VISIBLE);
            getQRCode();
        }
    };

    private BroadcastReceiver mFireBaseRedeemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a redeem broadcast, shows a success popup and then generates a fresh code in the
            // same way as the refresh button.
            SuccessPopup.newInstance(mActivity, mView).createPopUpWindow();
            mQRCode.setVisibility(View.GONE);
            mLoadingWheel.setVisibility(View.VISIBLE);
            mLoadingMessage.setVisibility(View.VISIBLE);
            getQRCode();
        }
    };

    /****
     * Tasks
     */

    private void getQRCode() {
        // Offline, no request is made; the description shows a no-network message and the loading
        // and QR widgets are hidden.
        if (AppUtils.isNetworkAvailable(getContext())) {
            getKey();
        } else {
            mLoadingWheel.setVisibility(View.GONE);
            mDescription.setText(StringResources.qr_generator_no_network_connection);
            mQRCode.setVisibility(View.GONE);
            mLoadingMessage.setVisibility(View.GONE);
        }
    }

    private void getKey() {
        String appID = App.readAppID(getContext());
        // Requests an invitation key of type "app" for the stored app ID; both callbacks run
        // later.
        WSAPI2.getInvitationKey(getContext(), appID, "app", new VolleyCallback<String>() {

            @Override
            public void onSuccess(String pResult) {
                // Stays empty if the reply is not JSON or lacks "key", which leads to the error
                // path. If only "linkprefix" is missing, the key is already set and mLinkPrefix
                // keeps its previous value.
                String vKey = "";
                try {
                    JSONObject vJson = new JSONObject(pResult);
                    vKey = vJson.getString("key");
                    mLinkPrefix = vJson.getString("linkprefix");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (vKey.isEmpty()) {
                    String message = getString(StringResources.unknown_error);
                    handleError(message);
                } else {
                    setInviteShareButton(vKey);
                    // The QR payload is the package name, "/wsi/", then the key, for example
                    // "com.foo/wsi/abc".
                    String link = mActivity.getPackageName() + "/wsi/" + vKey;
                    new QrCodeTaskStarter(mActivity, link, mQRCodeCallback); // Start Task
                }
            }

            @Override
            public void onError(VolleyError pError) {
                // Starts empty, then becomes the unknown-error text before the response is read,
                // so either catch can show that text.
                String message = "";
                try {
                    message = getString(StringResources.unknown_error);
                    NetworkResponse vResponse = pError.networkResponse;
                    // A VolleyError with no networkResponse, such as a timeout, throws here and
                    // ends in the generic catch with the unknown-error text.
                    int vCode = vResponse.statusCode;
                    message = new String(vResponse.data, "UTF-8");

                    // An empty body shows the generic message.
                    if (!message.isEmpty()) {
                        // 403 and any status other than 404 show the "error" field of the JSON
                        // body. A 404 logs the raw body and shows the generic message instead.
                        if (vCode == 403) {
                            handleError(getError(message));
                        } else if (vCode == 404) {
                            Logger.e(TAG, message);
                            message = getString(StringResources.unknown_error);
                            handleError(message);
                        } else {
                            handleError(getError(message));
                        }
                    } else {
                        handleError(getString(StringResources.unknown_error));
                    }
                } catch (UnsupportedEncodingException e) {
                    // Shows the unknown-error text if the bytes cannot be decoded as UTF-8.
                    e.printStackTrace();
                    handleError(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleError(message);
                }
            }
        });
    }

    private void handleError(final String pMessage) {
        // Shows the message in the error box; getError can pass an empty string here.
        AppUtils.setText(mErrorDescription, pMessage);
        mLoadingWheel.setVisibility(View.GONE);
        mLoadingMessage.setVisibility(View.GONE);
        mErrorOverlay.setVisibility(View.VISIBLE);

        // Clearing both listeners stops the invitation share and refresh buttons from acting on
        // the failed state.
        mShareInvitationButton.setOnClickListener(null);
        mRefreshButton.setOnClickListener(null);

        // Replaces the QR image with a forbidden icon.
        ThemeColorUtils.setProminentIconColor(getContext(), mQRCode,
                R.drawable.ic_icon_forbidden);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShareButton.getLayoutParams();
        // Puts the share button below the error text when that text is visible, otherwise centres
        // it; because addRule is used, earlier rules are kept.
        params.addRule(mErrorDescription.getVisibility() == View.VISIBLE ?
                RelativeLayout.BELOW : RelativeLayout.CENTER_IN_PARENT, WsUtilsViewIds.error_description);
        mShareButton.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) mQRView.getLayoutParams();
        // Pins the QR container to the top so the error overlay has room below it.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mQRView.setLayoutParams(params);
    }

    private String getError(String pErrorResponse) {
        String errorText = "";
        try {
            JSONObject errorDetails = new JSONObject(pErrorResponse);

            // Returns "" when the body is not JSON or has no "error" key.
            if (errorDetails.has("error"))
                errorText = errorDetails.getString("error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorText;
    }

    private void setInviteShareButton(final String pInviteKey) {
        // Replaces any earlier listener, so the last key received is the one shared.
        mShareInvitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.VISIBLE);
                String appId = getString(StringResources.app_id);
                String appLink = "https://apps.sharehub.example/app/"+appId+"/download";
                // Invitation path from the server prefix and the key; for prefix "x/" and key "k"
                // this gives "x/wsi/k/".
                String vFormatter = mLinkPrefix + "wsi/" + pInviteKey + "/";
                String vMessage = getString(StringResources.invitation_link_instruction, appLink, vFormatter);
                String vTitle = getString(StringResources.instructions_title);
                String vSubject = getString(StringResources.instructions_subject);

                // After the share sheet opens, getQRCode runs again, so each shared invitation is
                // followed by a request for a new key and code.
                ShareUtils.shareText(getActivity(), vMessage, vTitle, vSubject);

                // Refresh the QR code after sharing
                getQRCode();
            }
        });
    }

    /****
     * Utilities
     */
    private void registerFireBaseReceiver() {
        // Listens for the "ws_firebase_action_redeem" action on the app-local broadcast bus, which
        // is handled by mFireBaseRedeemReceiver.
        IntentFilter intentFilter = new IntentFilter("ws_firebase_action_redeem");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFireBaseRedeemReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterFireBaseReceiver() {
        try {
            // Exceptions are caught and printed, so a failure here during onStop is not rethrown.
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFireBaseRedeemReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
