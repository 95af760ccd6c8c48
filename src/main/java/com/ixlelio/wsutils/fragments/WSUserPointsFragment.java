/*
 * Shows the user's point balance for this sub-app and a QR code that encodes a "delete_points"
 * transaction used to redeem it. onCreateView wires the views and fetches the balance through
 * WSAPI2 on first creation, or redisplays the held Points when the view is recreated. It then
 * starts QR generation, and the bitmap comes back in mQRCodeCallback. The redeem and close buttons
 * slide the QR panel up and down while fading the rest of the screen, and refresh re-fetches the
 * balance after a rotation. Between onStart and onStop a local broadcast receiver handles
 * redemption results: when no points remain, it clears the stored points and shows a popup.
 */
package com.ixlelio.wsutils.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.BitmapLoadCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.QrCodeTaskStarter;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Points;
import com.ixlelio.wsutils.objects.Transaction;
import com.ixlelio.wsutils.popups.PointsRedeemedPopup;
import com.ixlelio.wsutils.session.WsSession;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

public class WSUserPointsFragment extends WSBaseFragment {
    private static final String TAG = WSUserPointsFragment.class.getName();
    private View mView;
    private View mQRCodeLayout;
    /**
     * Created empty on the first onCreateView and kept when the view is recreated. Its count is
     * read with getPoints(context) and written with savePoints, and getKey also stores the QR
     * target fields in this same object.
     */
    private Points mPoints;
    private TextView mPointsView;
    private ImageView mQRCode;
    private TextView mLoadingMessage;
    private TextView mInfoText;
    private DefaultSettings mSettings;
    private Button mRedeemButton;
    private Button mCloseButton;
    private Button mButtonRefresh;
    private ScrollView mScrollView;
    /**
     * Read only in onCreateView. When true, the root view gets top padding from
     * mSettings.getTopMargin, so it must be set through setHasTopMargin or newInstance before the
     * view is created.
     */
    public boolean mHasTopMargin = false;
    /**
     * Defaults to true, so the one-argument newInstance gives a redeemable screen. When true,
     * onCreateView makes the bottom layout visible with the gradient from getGradient.
     */
    private boolean mIsRedeemable = true;
    private TextView mTitle;

    /**
     * Receives the generated bitmap from QrCodeTaskStarter. On success the loading message is
     * hidden, its text is swapped for the QR description, and the image is shown; any exception is
     * printed rather than thrown.
     */
    private BitmapLoadCallback mQRCodeCallback = new BitmapLoadCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            try {
                mLoadingMessage.setVisibility(View.GONE);
                mQRCode.setImageBitmap(bitmap);
                mLoadingMessage.setText(AppUtils.getPoliteText(getContext(), StringResources.polite_qr_generator_description, StringResources.qr_generator_description));
                mQRCode.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError() {
            try {
                mLoadingMessage.setVisibility(View.GONE);
                mQRCode.setVisibility(View.GONE);
                mLoadingMessage.setText(StringResources.unknown_error);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Leaves mIsRedeemable at its default of true.
     */
    public static WSUserPointsFragment newInstance(boolean hasTopMargin) {
        WSUserPointsFragment fragment = new WSUserPointsFragment();
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    public static WSUserPointsFragment newInstance(boolean isRedeemable, boolean hasTopMargin) {
        WSUserPointsFragment fragment = new WSUserPointsFragment();
        fragment.setIsRedeemable(isRedeemable);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    public void setIsRedeemable(boolean redeemable) {
        mIsRedeemable = redeemable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_user_points, container, false);
        try {

            mScrollView = mView.findViewById(WsUtilsViewIds.scroll_view);
            mRedeemButton = mView.findViewById(WsUtilsViewIds.redeem_button);
            mRedeemButton.setOnClickListener(v -> handleRedeemClick(v));

            mTitle = mView.findViewById(WsUtilsViewIds.title);

            mTitle.setText(AppUtils.getPoliteText(getContext(), StringResources.polite_user_points_title, StringResources.user_points_title));

            mPointsView = mView.findViewById(WsUtilsViewIds.points);
            // mPoints is null only on the first view creation: an empty Points is made and the
            // balance is fetched asynchronously, with the result applied by setPoints(Points). On
            // a later view creation the held object is redisplayed without a network call.
            // setPoints() adjusts mRedeemButton, which is why the button is looked up above.
            if (mPoints == null) {
                mPoints = new Points();
                getUserPoints();
            } else {
                setPoints();
            }
            mCloseButton = mView.findViewById(WsUtilsViewIds.close_button);
            mCloseButton.setOnClickListener(v -> handleHideClick(v));

            mButtonRefresh = mView.findViewById(WsUtilsViewIds.button_refresh);
            mButtonRefresh.setOnClickListener(v -> handleRefreshClick(v));

            mQRCodeLayout = mView.findViewById(WsUtilsViewIds.qr_code_layout);
            mQRCode = mView.findViewById(WsUtilsViewIds.qr_code);
            mLoadingMessage = mView.findViewById(WsUtilsViewIds.loading_message);

            mInfoText = mView.findViewById(WsUtilsViewIds.info_text);
            if (mHasTopMargin) {

                // The value is passed to setPadding, so it is used as pixels.
                mView.setPadding(0, mSettings.getTopMargin(getContext()), 0, 0);
            }

            // Must run after mQRCode and mLoadingMessage are looked up, because the offline branch
            // of getQRCode writes to both directly.
            getQRCode();

            if (mSettings != null) {
                ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                AppColors appColors = mSettings.getSettings().getStyle().getColors();
                // For WHITE and LIGHT schemes the points box gets a primary-colored outline one dp
                // wide; for example, density 2.0 gives a 2-pixel stroke. Padding is 20 dp
                // vertically and 40 dp horizontally, converted to pixels.
                if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)) {

                    GradientDrawable gd = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.button_background, null);
                    if (gd != null) {
                        float density = AppUtils.getScreenDensity(getResources());
                        int strokeWidth = (int) (1 * density);
                        gd.setStroke(strokeWidth, appColors.getPrimary_color());
                        View pointsLayout = mView.findViewById(WsUtilsViewIds.points_layout);
                        pointsLayout.setBackground(gd);

                        int padding_top_bottom = AppUtils.convertDpToPixel(20);
                        int padding_left_right = AppUtils.convertDpToPixel(40);

                        pointsLayout.setPadding(padding_left_right, padding_top_bottom, padding_left_right, padding_top_bottom);

                    }
                }
            }

            if (mIsRedeemable) {
                mView.findViewById(WsUtilsViewIds.bottom_layout).setVisibility(View.VISIBLE);
                mView.findViewById(WsUtilsViewIds.bottom_layout).setBackground(getGradient());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver lives only between onStart and onStop, so redemption broadcasts arriving
        // while the fragment is stopped are not handled here.
        registerFireBaseReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterFireBaseReceiver();

    }

    /**
     * Handles "ws_firebase_action_redeem" local broadcasts. The "points" extra defaults to 0 when
     * absent, so a broadcast without it is treated as a full redemption. Any nonzero value is
     * ignored and the panel stays as it is.
     */
    private BroadcastReceiver mFireBaseRedeemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int pointsLeft = intent.getIntExtra("points", 0);
                // all points were redeemed
                if (pointsLeft == 0) {
                    hideQRCodeLayout();
                    // Stored points are removed through a fresh Points instance. setPoints() then
                    // refreshes the shown count and the redeem-button alpha from mPoints.
                    Points points = new Points();
                    points.deletePoints(getContext());
                    setPoints();
                    PointsRedeemedPopup.newInstance(mActivity, mView).createPopUpWindow();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Builds the bottom bar background from bottom to top: two stops of the base color, then
     * ColorUtils.adjustAlpha(color, 0.9f), then fully transparent. The bar is therefore solid at
     * the bottom and clear at the top. The base color is the theme background, replaced by the
     * dark primary color for DARK and the text/icons color for LIGHT; WHITE keeps the theme
     * background. Without settings it falls back to black fading to transparent.
     */
    private GradientDrawable getGradient() {
        GradientDrawable gradientBackground = null;
        if (mSettings != null) {
            ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors appColors = mSettings.getSettings().getStyle().getColors();
            int color = ThemeColorUtils.getBackgroundColor(getContext());
            if (colorScheme.equals(ColorScheme.DARK)) {
                color = appColors.getDark_primary_color();
            } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                color = appColors.getText_icons_color();
            }
            gradientBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color, ColorUtils.adjustAlpha(color, 0.9f), 0x00000000});
        } else {
            gradientBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xff000000, 0x00000000});
        }
        return gradientBackground;
    }

    /**
     * Builds the QR payload. It writes the session access token, the virtual user key, the sub-app
     * ID and the type "delete_points" into mPoints, wraps it in a Transaction, and serializes that
     * to JSON with Gson. These writes change the same object that holds the displayed balance.
     */
    private void getKey() {

        mPoints.setTarget_access_token(WsSession.getInstance().getAccessToken());
        // Read from the preferences file named after the package; a missing key yields an empty
        // string.
        String virtualUserKey = mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE).getString("virtual_user_key", "");
        mPoints.setTarget_virtual_user_key(virtualUserKey);
        mPoints.setTarget_subapp_id(App.readAppID(getContext()));
        mPoints.setType("delete_points");
        Transaction transaction = new Transaction();
        transaction.setPoints(mPoints);
        String jsonData = new Gson().toJson(transaction);
        // generates the QR code and reports the result to mQRCodeCallback
        new QrCodeTaskStarter(mActivity, jsonData, mQRCodeCallback);

    }

    private void getQRCode() {
        // QR generation starts only with a network connection. Otherwise a toast is shown and both
        // the QR image and the loading message are hidden, leaving the offline text set on the
        // message.
        if (AppUtils.isNetworkAvailable(getContext())) {
            getKey();
        } else {
            ToastUtils.showToast(mActivity, StringResources.qr_generator_no_network_connection);
            mLoadingMessage.setText(StringResources.qr_generator_no_network_connection);
            mQRCode.setVisibility(View.GONE);
            mLoadingMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows mPoints' count. At zero the redeem button is dimmed to 0.7 alpha but stays enabled, so
     * a tap reaches showQRCodeLayout, which opens the no-points dialog instead of the panel.
     */
    private void setPoints() {
        try {
            mPointsView.setText(String.valueOf(mPoints.getPoints(getContext())));
            if (mPoints.getPoints(getContext()) == 0) {
                mRedeemButton.setAlpha(0.7f);
            } else {
                mRedeemButton.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a server result by showing points.getApp() and saving that value through mPoints.
     * The isAdded check skips the update when the response arrives after the fragment has been
     * detached, when getContext() would return null.
     */
    private void setPoints(Points points) {
        if (isAdded()) {
            mPointsView.setText(String.valueOf(points.getApp()));
            mPoints.savePoints(getContext(), points.getApp());
        }
    }

    /**
     * Requests the balance for this sub-app ID. Errors are only logged, so the displayed value
     * stays as it was.
     */
    private void getUserPoints() {

        ArrayMap params = new ArrayMap();
        params.put("target_subapp_id", App.readAppID(getContext()));
        WSAPI2.getPoints(getContext(), params, new VolleyCallback<Points>() {
            @Override
            public void onSuccess(Points points) {
                setPoints(points);
            }

            @Override
            public void onError(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG, error);
                }
            }
        });
    }

    private void registerFireBaseReceiver() {
        IntentFilter fireBaseMessageFilter = new IntentFilter("ws_firebase_action_redeem");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFireBaseRedeemReceiver, fireBaseMessageFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterFireBaseReceiver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFireBaseRedeemReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleRedeemClick(View view) {
        showQRCodeLayout();
    }

    void handleHideClick(View view) {
        hideQRCodeLayout();
    }

    /**
     * Runs once the refresh rotation completes. It clears the view's rotation back to 0 and then
     * re-fetches the balance.
     */
    private void handleRefreshEnd(View view) {
        if (view != null) {
            view.setRotation(0f);
        }
        getUserPoints();
    }

    void handleRefreshClick(View view) {
        // Rotates the refresh button 180 degrees; the fetch starts only when the rotation ends.
        Animations.rotateAnimation(mButtonRefresh, 180, () -> handleRefreshEnd(view));
    }

    /**
     * Both the positive and negative buttons just dismiss the dialog.
     */
    private void showNoPointsDialog() {
        String message = AppUtils.getPoliteText(getContext(), StringResources.polite_no_points_dialog, StringResources.no_points_dialog);
        DialogUtils.createOKDialog(mActivity, message, new ConfirmDialogListener() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * With a zero balance only the dialog is shown. Otherwise the redeem button is disabled until
     * hideQRCodeLayout re-enables it, and the panel becomes VISIBLE only when the slide-up ends.
     */
    private void showQRCodeLayout() {
        if (mPoints.getPoints(getContext()) == 0) {
            showNoPointsDialog();
        } else {

            mRedeemButton.setEnabled(false);

            Animation slideUpAnimation = AnimationUtils.loadAnimation(getContext(), AnimationIds.slide_up);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {


                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        mQRCodeLayout.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The fade uses the slide's duration so both finish together. setFillAfter keeps the
            // content at 0.1 alpha after the fade ends, until hideQRCodeLayout fades it back. The
            // same instance runs on the scroll view and the bottom layout.
            Animation fadeOutAnimation = new AlphaAnimation(1f, 0.1f);
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setDuration(slideUpAnimation.getDuration());
            mScrollView.startAnimation(fadeOutAnimation);
            mView.findViewById(WsUtilsViewIds.bottom_layout).startAnimation(fadeOutAnimation);
            mQRCodeLayout.startAnimation(slideUpAnimation);
        }
    }

    /**
     * Called by the close button and by the redemption receiver. The close button stays disabled
     * while the panel slides down, and the panel is set INVISIBLE at the end, so it keeps its
     * space in the layout.
     */
    private void hideQRCodeLayout() {
        mRedeemButton.setEnabled(true);
        Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(), AnimationIds.slide_down);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mCloseButton != null) {
                    mCloseButton.setEnabled(false);
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    mQRCodeLayout.setVisibility(View.INVISIBLE);
                    mCloseButton.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Mirrors the fade-out, going from 0.1 to 1.0 over the slide-down duration; setFillAfter
        // keeps the final full opacity in place.
        Animation fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
        fadeInAnimation.setDuration(slideDownAnimation.getDuration());
        fadeInAnimation.setFillAfter(true);

        mScrollView.startAnimation(fadeInAnimation);
        mView.findViewById(WsUtilsViewIds.bottom_layout).startAnimation(fadeInAnimation);

        mQRCodeLayout.startAnimation(slideDownAnimation);
    }

    /**
     * Takes effect only if called before onCreateView, the one place the flag is read.
     */
    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }
}
