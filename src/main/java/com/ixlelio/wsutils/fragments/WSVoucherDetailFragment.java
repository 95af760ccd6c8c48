/*
 * Shows one voucher in detail and drives its redemption. onCreateView binds the layout and sizes
 * the header from the inherited mWidth, then themes the gradients. createView then fills the text
 * and images, starts the end-time countdown and, for barcode redeem types, starts a QRSetupTask
 * that renders a ZXing matrix off the main thread and posts the bitmap back to the activity's
 * views. In parallel, getRelatedContent loads the linked Content, whose fields decide which phone,
 * mail, website and map buttons stay visible. Redeeming goes through a yes/no dialog, a Volley
 * call and handleRedeemType. A local broadcast receiver, registered only between onStart and
 * onStop, closes the screen when a broadcast names this voucher's public id.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.TransitionManager;

import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.animation.FinishCallback;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Voucher;
import com.ixlelio.wsutils.popups.SuccessPopup;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import util.date.TimeUtils;
import transitions.RecolorTransition;

/**
 * State lives in fields shared by the click listeners, network callbacks and timers, so the
 * callbacks read mVoucher, mContent and mView directly instead of receiving them as arguments; a
 * null in any of them at callback time is guarded or caught case by case.
 */
public class WSVoucherDetailFragment extends WSBaseFragment {

    private static final String TAG = WSVoucherDetailFragment.class.getName();
    /**
     * Milliseconds between showing a redeem error in the response layout and finishing the
     * activity.
     */
    private static final long DELAY = 1500;
    /**
     * Related content filled in by getRelatedContent; it stays null until that request succeeds,
     * and the phone, mail, website and map handlers all read it.
     */
    private Content mContent;
    private Voucher mVoucher;
    private TextView mVoucherTitle, mShortDescription, mVoucherDescription, mEndTime, mVoucherUrlCode;
    private View mImageLayout, mOverlayBottom, mBrandImageLayout, mQRCodeLayout, mResponseLayout, mCountDownLayout;
    private ImageView mImage, mBrandImage, mErrorIcon, mSuccessIcon, mQRCode;
    private TextView mLoadingMessage, mResponseText, mCountDown;
    private Button mRelatedContentButton, mActionButton;
    /**
     * Shared-element transition name that createView applies to the header image layout when it is
     * not null.
     */
    private String mTransition;
    private DefaultSettings mSettings;
    private ProgressWheel mLoadingWheel;
    private Button mButtonPhone, mButtonMail, mButtonWebsite, mButtonMap;
    private View mView;
    private TextView mActionResponse;
    /**
     * Seconds left in the two-minute redeem countdown; startCountDown sets it to 120, each tick
     * decrements it and setTimer formats it.
     */
    private int mCounter;
    /**
     * End-time countdown started by handleCountDown; kept in a field so onDestroyView can cancel
     * it and no further ticks touch the old views.
     */
    private CountDownTimer mEndTimeTimer;
    /**
     * Holds the brand image Target strongly; Picasso keeps Targets only as weak references, so
     * without this field the callback could be collected before the bitmap arrives.
     */
    private Target mBrandTarget;

    /**
     * Sets the voucher and transition name directly on the new instance; both must be set before
     * onCreateView runs, because createView and getRelatedContent read them there.
     */
    public static WSVoucherDetailFragment newInstance(Voucher v, String transitionName) {
        WSVoucherDetailFragment instance = new WSVoucherDetailFragment();
        instance.setVoucher(v);
        instance.setTransition(transitionName);

        return instance;
    }

    /**
     * Opens the voucher's related content by its type and id through
     * Content.resolveContentTypeWithId; it assumes getRelatedContent() is non-null whenever a
     * voucher is set.
     */
    private OnClickListener mOnContentClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mVoucher != null) {
                String contentType = mVoucher.getRelatedContent().getType();
                String contentId = String.valueOf(mVoucher.getRelatedContent().getId());
                Content.resolveContentTypeWithId(mActivity, view, contentType, contentId);
            }
        }
    };

    /**
     * Redeem button. Without a network connection only a toast appears. On a positive answer, the
     * countdown for the Ce redeem types starts before the redeem request is sent, so it keeps
     * running whatever the server answers; the negative answer only closes the dialog.
     */
    OnClickListener mOnActionClickListener = view -> {
        if (AppUtils.isNetworkAvailable(getContext())) {
            DialogUtils.createYesNoDialog(mActivity,
                    getString(StringResources.yes),
                    getString(StringResources.no),
                    getString(StringResources.redeem_title),
                    getString(StringResources.redeem_text),
                    new ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick(AlertDialog dialog) {
                            handleCountDownOnActionClick();
                            redeem();
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }
            ).show();

        } else {
            ToastUtils.showToast(getContext(), StringResources.no_connection, Toast.LENGTH_LONG);
        }
    };

    /**
     * Rotates the phone button to 55 degrees and back to 0, and only then opens the dialer, so the
     * intent fires after both animations have finished.
     */
    private OnClickListener mOnPhoneClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Animations.rotateAnimation(mButtonPhone, 55, new FinishCallback() {
                @Override
                public void onFinish() {
                    Animations.rotateAnimation(mButtonPhone, 0, () -> openDialer());
                }
            });
        }
    };

    /**
     * Opens the dial pad prefilled with the related content's phone number; ACTION_DIAL needs no
     * call permission, and the resolveActivity check skips startActivity when no app can handle
     * the intent, which would otherwise throw.
     */
    void openDialer() {
        if (mContent != null) {
            if (getContext() != null) {
                PackageManager packageManager = getContext().getPackageManager();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mContent.getPhoneNumber()));
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Spins the mail button one full turn, then hands the related content's address to ShareUtils
     * between two empty strings.
     */
    private OnClickListener mOnMailClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            Animations.rotateAnimation(mButtonMail, 360, new FinishCallback() {
                @Override
                public void onFinish() {
                    // Resetting to 0 after the full turn looks the same on screen but leaves the
                    // stored rotation at its resting value for the next tap.
                    if (v != null) {
                        v.setRotation(0);
                    }
                    if (mContent != null) {
                        ShareUtils.shareTextOnGMail(mActivity,
                                "", mContent.getEMail(), "");
                    }
                }
            });
        }
    };

    /**
     * After a full spin, opens the first URL of type infos that has a non-empty link in a browser;
     * if no URL matches, nothing happens.
     */
    private OnClickListener mOnWebsiteClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            Animations.rotateAnimation(mButtonWebsite, 360, new FinishCallback() {
                @Override
                public void onFinish() {
                    boolean hasWebsite = false;
                    String websiteUrl = null;
                    // A null mContent or a null URL list throws inside this block; the exception
                    // is only printed, so the tap ends silently.
                    try {
                        if (v != null) {
                            v.setRotation(0);
                        }
                        for (Content.URL url : mContent.getUrls()) {
                            // hasWebsite is reset on each pass, and the break leaves it true at
                            // the first match, so after the loop it describes only that match.
                            hasWebsite = false;
                            if (url.getType().equals("infos")) {
                                if (!url.getLink().isEmpty()) {
                                    hasWebsite = true;
                                    websiteUrl = url.getLink();
                                    break;
                                }
                            }
                        }
                        if (hasWebsite) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                            startActivity(browserIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private OnClickListener mOnMapClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tints the map button inside the interaction layout, opens the map for the related
            // content when the tint finishes, and restores the colour 2000 ms later even if no
            // content was loaded.
            Animations.recolorAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.interaction_layout),
                    mButtonMap, true, new FinishCallback() {
                        @Override
                        public void onFinish() {
                            if (mContent != null) {
                                WSMapFragment.startGoogleMap(mActivity, mContent);
                            }
                            new Handler().postDelayed(
                                    () -> Animations.recolorAnimation(
                                            (ViewGroup) mView.findViewById(WsUtilsViewIds.interaction_layout),
                                            mButtonMap, false, null), 2000);

                        }
                    });
        }
    };
    /**
     * Handles local broadcasts with the action ws_firebase_action_redeem. A missing public_id
     * extra becomes an empty id and is ignored. An id equal to this voucher's public id shows a
     * SuccessPopup over mView whose callback finishes the activity. Any exception, such as one
     * from a null mVoucher, is printed and swallowed.
     */
    private BroadcastReceiver mFireBaseRedeemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String redeemedId = intent.getStringExtra("public_id") != null
                        ? intent.getStringExtra("public_id")
                        : "";

                if (!redeemedId.isEmpty()) {
                    if (redeemedId.equals(mVoucher.getPublicId())) {
                        SuccessPopup popup = SuccessPopup.newInstance(mActivity, mView, () -> {
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                        });
                        popup.createPopUpWindow();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches DefaultSettings before onCreateView, which reads it for the colour scheme and the
     * bottom gradient; a null result makes both fall back to defaults.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    /**
     * Everything after inflation runs in one try block: if a lookup, cast or settings call fails,
     * the rest of the setup is skipped and the partly bound view is still returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_voucher_detail, container, false);
        try {
            mVoucherUrlCode = mView.findViewById(WsUtilsViewIds.voucher_url_code);
            mVoucherTitle = mView.findViewById(WsUtilsViewIds.voucher_title);
            mShortDescription = mView.findViewById(WsUtilsViewIds.short_description);
            mImageLayout = mView.findViewById(WsUtilsViewIds.image_layout);
            mOverlayBottom = mView.findViewById(WsUtilsViewIds.image_overlay_bottom);
            mImage = mView.findViewById(WsUtilsViewIds.image);
            mBrandImageLayout = mView.findViewById(WsUtilsViewIds.brand_image_layout);
            mBrandImage = mView.findViewById(WsUtilsViewIds.brand_image);
            mVoucherDescription = mView.findViewById(WsUtilsViewIds.voucher_description);
            mEndTime = mView.findViewById(WsUtilsViewIds.voucher_end_time);
            mRelatedContentButton = mView.findViewById(WsUtilsViewIds.related_content_button);
            // Listeners are attached right after each lookup, so a view missing from the layout
            // stops setup before later listeners are set.
            mRelatedContentButton.setOnClickListener(mOnContentClickListener);
            mActionButton = mView.findViewById(WsUtilsViewIds.action_button);
            mActionResponse = mView.findViewById(WsUtilsViewIds.action_response);
            mActionButton.setOnClickListener(mOnActionClickListener);
            mQRCodeLayout = mView.findViewById(WsUtilsViewIds.qr_code_layout);
            mQRCode = mView.findViewById(WsUtilsViewIds.qr_code);
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            mLoadingMessage = mView.findViewById(WsUtilsViewIds.loading_message);
            mResponseLayout = mView.findViewById(WsUtilsViewIds.response_layout);
            mErrorIcon = mView.findViewById(WsUtilsViewIds.response_icon_error);
            mSuccessIcon = mView.findViewById(WsUtilsViewIds.response_icon_success);
            mResponseText = mView.findViewById(WsUtilsViewIds.response_text);
            mCountDownLayout = mView.findViewById(WsUtilsViewIds.countdown_layout);
            mCountDown = mView.findViewById(WsUtilsViewIds.countdown);

            // The header height is the width divided by 1.71. With an inherited mWidth of 1080
            // this gives (int)(1080 / 1.71) = 631, and the bottom overlay below gets 631 / 3 =
            // 210.
            mHeight = (int) (mWidth / 1.71f);
            // The casts assume image_layout sits in a LinearLayout and image_overlay_bottom in a
            // RelativeLayout; any other parent type throws and ends setup through the catch.
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) mImageLayout.getLayoutParams();
            imageParams.height = mHeight;
            imageParams.width = mWidth;
            mImageLayout.setLayoutParams(imageParams);
            mOverlayBottom.setBackground(getBottomGradient());
            RelativeLayout.LayoutParams bottomOverlayParams = (RelativeLayout.LayoutParams) mOverlayBottom.getLayoutParams();
            bottomOverlayParams.height = mHeight / 3;
            bottomOverlayParams.width = mWidth;
            mOverlayBottom.setLayoutParams(bottomOverlayParams);

            mButtonPhone = mView.findViewById(WsUtilsViewIds.button_phone);
            mButtonMail = mView.findViewById(WsUtilsViewIds.button_mail);
            mButtonWebsite = mView.findViewById(WsUtilsViewIds.button_website);
            mButtonMap = mView.findViewById(WsUtilsViewIds.button_map);
            mButtonPhone.setOnClickListener(mOnPhoneClickListener);
            // Registers a delayed transition on the interaction layout, so the next layout change
            // inside it animates with RecolorTransition.
            TransitionManager.beginDelayedTransition((ViewGroup) mView.findViewById(WsUtilsViewIds.interaction_layout),
                    new RecolorTransition());
            mButtonMail.setOnClickListener(mOnMailClickListener);
            mButtonWebsite.setOnClickListener(mOnWebsiteClickListener);
            mButtonMap.setOnClickListener(mOnMapClickListener);

            // Background theming by colour scheme: BLACK gets a radial gradient plus a translucent
            // black overlay, DARK gets the shared middle gradient, and LIGHT hides the top
            // gradient; other schemes keep the layout's defaults.
            if (mSettings != null) {
                if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                    RadialGradientDrawable gradient = new RadialGradientDrawable(mActivity);
                    mView.findViewById(WsUtilsViewIds.gradient).setBackground(gradient);
                    mView.findViewById(WsUtilsViewIds.overlay).setBackgroundColor(ResourcesCompat.getColor(
                            getResources(), ColorResources.BlackTransparent99, null));
                } else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                    ThemeColorUtils.setMiddleGradient(mView.findViewById(WsUtilsViewIds.gradient));
                } else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                    mView.findViewById(WsUtilsViewIds.top_gradient).setVisibility(View.GONE);
                }
            }
            // createView needs every view bound above, and getRelatedContent runs after it and may
            // hide the related-content button.
            createView();
            getRelatedContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * The redeem receiver is registered here and removed in onStop, so a broadcast can close the
     * screen only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerFireBaseReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterFireBaseReceiver();
    }

    /**
     * Cancels the end-time countdown before the view is torn down; its onTick also checks isAdded,
     * but cancelling stops the ticks altogether.
     */
    @Override
    public void onDestroyView() {
        if (mEndTimeTimer != null) {
            mEndTimeTimer.cancel();
            mEndTimeTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Registers through LocalBroadcastManager for mActivity, so only broadcasts sent in-process
     * through the same manager reach the receiver; any failure is printed rather than thrown.
     */
    public void registerFireBaseReceiver() {
        IntentFilter filter = new IntentFilter("ws_firebase_action_redeem");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                    mFireBaseRedeemReceiver,
                    filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with registerFireBaseReceiver; any exception from the manager is printed rather than
     * thrown.
     */
    public void unregisterFireBaseReceiver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).
                    unregisterReceiver(
                            mFireBaseRedeemReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the voucher views and starts the image loads, the countdown and barcode rendering.
     * Nothing happens without a voucher, and everything from the transition name onward also needs
     * an attached context. action maps the redeem type to 0 for EAN13Ce and QRCe, 1 for EAN13Ci
     * and QRCi, and -1 for anything else.
     */
    private void createView() {
        int action = -1;
        if (mVoucher != null) {
            AppUtils.setText(mVoucherTitle, mVoucher.getTitle());
            AppUtils.setText(mShortDescription, mVoucher.getShortDescription());
            // Builds the end-time line in this order: end label, weekday, the getDayOfYear value
            // followed by a dot, month, the at label, then the time as HH:mm, each taken from the
            // voucher's end time through TimeUtils.
            String endtime = getString(StringResources.voucher_end_time) + " " + TimeUtils.getDay(mVoucher.getEndtime(), "EE") + " "
                    + TimeUtils.getDayOfYear(mVoucher.getEndtime()) +
                    ". " + TimeUtils.getMonth(mVoucher.getEndtime(), "MMM") + " " + getString(StringResources.at) + " "
                    + TimeUtils.getTime(mActivity, mVoucher.getEndtime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
            mEndTime.setText(endtime);

            // An empty description falls back to the short description.
            if (mVoucher.getDescription().isEmpty()) {
                AppUtils.setText(mVoucherDescription, mVoucher.getShortDescription());
            } else {
                mVoucherDescription.setText(mVoucher.getDescription());
            }
            // URLC vouchers show their code after a hint text; redeeming them later opens the
            // voucher URL in handleRedeemType.
            if (mVoucher.getRedeemType().equals("URLC")) {
                mVoucherUrlCode.setVisibility(View.VISIBLE);
                String urlCode = getString(StringResources.redeem_type_urlc_hint) + " " + mVoucher.getCode();
                mVoucherUrlCode.setText(urlCode);
            }
            if (getContext() != null) {
                if (mTransition != null) {
                    ViewCompat.setTransitionName(mImageLayout, mTransition);
                }
                // Header image priority: the main image, then the preview image, then, further
                // down, a blurred brand image; only when all three are empty is the header hidden.
                if (!mVoucher.getImage().isEmpty()) {
                    Picasso.get().load(mVoucher.getImage()).into(mImage, null);
                } else {
                    if (!mVoucher.getPreviewImage().isEmpty()) {
                        Picasso.get().load(mVoucher.getPreviewImage()).into(mImage, null);
                    }
                }
                if (!mVoucher.getBrandImage().isEmpty()) {
                    // The brand logo becomes visible only once its bitmap has loaded; the layout
                    // stays hidden while loading and after a failure.
                    Picasso.get().load(mVoucher.getBrandImage()).into(mBrandTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            if (mBrandImageLayout != null) {
                                mBrandImage.setImageBitmap(bitmap);
                                mBrandImageLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            if (mBrandImageLayout != null) {
                                mBrandImageLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            if (mBrandImageLayout != null) {
                                mBrandImageLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Without any voucher image, a blurred brand image fills the header
                    if (mVoucher.getPreviewImage().isEmpty() && mVoucher.getImage().isEmpty()) {
                        // The blurred copy is resized to mWidth by mHeight as they stand here,
                        // before getQRCode's call to setBarcodeSize can change them.
                        Picasso.get().load(mVoucher.getBrandImage())
                                .transform(new BlurTransformation(mActivity, 3, 2))
                                .resize(mWidth, mHeight)
                                .into(mImage, null);
                        mImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    mBrandImageLayout.setVisibility(View.GONE);
                }

                // The response icons are loaded up front, so the error layout in redeem only has
                // to toggle their visibility.
                Picasso.get().load(R.drawable.ic_icon_error).into(mErrorIcon, null);
                Picasso.get().load(R.drawable.icon_ok).into(mSuccessIcon, null);
                // Starts the end-time countdown only when the voucher reports one.
                handleCountDown();
                if (mVoucher.getImage().isEmpty() && mVoucher.getPreviewImage().isEmpty() && mVoucher.getBrandImage().isEmpty()) {
                    mImageLayout.setVisibility(View.GONE);
                }
                // Ce types render the barcode now but reveal it only after a successful redeem,
                // through handleRedeemType. Ci types render it and reveal it at once, which also
                // removes the action button.
                switch (mVoucher.getRedeemType()) {
                    case "EAN13Ce":
                    case "QRCe":
                        action = 0;
                        break;
                    case "EAN13Ci":
                    case "QRCi":
                        action = 1;
                        break;
                    default:
                        action = -1;
                        break;
                }

                switch (action) {
                    case 0:
                        getQRCode();
                        break;
                    case 1:
                        getQRCode();
                        showBarcode();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds the bottom fade of the header, opaque at the bottom and transparent at the top.
     * WHITE, BLACK and DARK use five colour stops and other schemes four; with no settings it is a
     * plain black-to-transparent fade.
     */
    private GradientDrawable getBottomGradient() {
        GradientDrawable shape;
        if (mSettings != null) {
            ColorScheme colorScheme = mSettings.getColorScheme();
            AppColors appColors = mSettings.getColors();

            if (colorScheme.equals(ColorScheme.WHITE)) {
                shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                Color.WHITE,
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent99, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent33, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent11, null),
                                Color.TRANSPARENT
                        });
            } else if (colorScheme.equals(ColorScheme.BLACK)) {
                shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                Color.BLACK,
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent33, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent11, null),
                                Color.TRANSPARENT
                        });
            } else if (colorScheme.equals(ColorScheme.DARK)) {
                // DARK uses the primary colour at full, 50%, 30% and 10% alpha before transparent.
                shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                appColors.getPrimary_color(),
                                ColorUtils.adjustAlpha(appColors.getPrimary_color(), .5f),
                                ColorUtils.adjustAlpha(appColors.getPrimary_color(), .3f),
                                ColorUtils.adjustAlpha(appColors.getPrimary_color(), .1f),
                                Color.TRANSPARENT
                        });
            } else {
                // The first stop takes the style's primary colour, and the two lighter stops take
                // the AppColors primary colour at 50% and 10% alpha.
                shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                mSettings.getSettings().getStyle().getColors().getPrimary_color(),
                                ColorUtils.adjustAlpha(appColors.getPrimary_color(), .5f),
                                ColorUtils.adjustAlpha(appColors.getPrimary_color(), .1f),
                                Color.TRANSPARENT
                        });
            }
        } else {
            shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{
                            Color.BLACK,
                            Color.TRANSPARENT
                    });
        }
        return shape;
    }

    /**
     * Sizes first, then renders: QRSetupTask receives mWidth and mHeight as changed by
     * setBarcodeSize and uses them as the requested bitmap size for the voucher code.
     */
    private void getQRCode() {
        setBarcodeSize();
        QRSetupTask task = new QRSetupTask(mActivity, mVoucher.getRedeemType(), this.mWidth, this.mHeight);
        task.execute(mVoucher.getCode());
    }

    /**
     * Loads the content linked to the voucher at most once. Success and failure both end in
     * initContentRelatedView, which hides the contact row while mContent is still null. A related
     * id of 0 counts as no related content and hides the related-content button instead.
     */
    private void getRelatedContent() {
        if (mContent == null) {
            if (mVoucher != null) {
                String relatedContentId = String.valueOf(mVoucher.getRelatedContent().getId());
                if (!relatedContentId.isEmpty() && !relatedContentId.equals("0")) {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("parent_id", relatedContentId);
                    WsApi.getContentPool(getContext(), params, new ThrowableCallback<Content>() {
                        @Override
                        public void onSuccess(Content object) {
                            mContent = object;
                            initContentRelatedView();
                        }

                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                            initContentRelatedView();
                        }
                    });
                } else {
                    mRelatedContentButton.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Maps a redeem type to a ZXing format: EAN13Ce and EAN13Ci give EAN_13, and every other
     * non-null value, including both QR types, gives QR_CODE; a null type throws from the string
     * switch.
     */
    static BarcodeFormat getType(String type) {
        BarcodeFormat barcodeFormat;
        switch (type) {
            case "EAN13Ce":
            case "EAN13Ci":
                barcodeFormat = BarcodeFormat.EAN_13;
                break;
            case "QRCe":
            case "QRCi":
                barcodeFormat = BarcodeFormat.QR_CODE;
                break;
            default:
                barcodeFormat = BarcodeFormat.QR_CODE;
                break;
        }
        return barcodeFormat;
    }

    /**
     * Shows a live countdown to the voucher's end time, parsed as UTC in the format
     * yyyy-MM-dd'T'HH:mm:ss. If the time has already passed, the layout is hidden again. A parse
     * failure is printed and leaves the layout visible with no text set here.
     */
    private void handleCountDown() {
        if (mVoucher.hasCountDown()) {
            mCountDownLayout.setVisibility(View.VISIBLE);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date endDate = formatter.parse(mVoucher.getEndtime());
                long currentTime = TimeUtils.getCurrentTime();
                long diff = endDate.getTime() - currentTime;
                // The difference is taken from the parsed end time in milliseconds minus
                // TimeUtils.getCurrentTime(), and the timer runs for exactly that long with
                // one-second ticks.
                if (diff > 0) {
                    mEndTimeTimer = new CountDownTimer(diff, 1000) {
                        // A UTC calendar set to the remaining milliseconds gives the remaining
                        // minutes and seconds directly as its MINUTE and SECOND fields.
                        private Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (mCalendar != null) {
                                // isAdded guards getString, which throws once the fragment is
                                // detached.
                                if (isAdded()) {
                                    mCalendar.setTimeInMillis(millisUntilFinished);
                                    // For example, 90,061,000 ms left gives hours 25 and days 1,
                                    // so the text ends with 25:1:1, with minutes and seconds
                                    // unpadded. With 3 days left it ends with 3 days instead.
                                    // Under one hour the hours part is dropped and the layout
                                    // turns red.
                                    long hours = millisUntilFinished / 3600000L;
                                    long days = millisUntilFinished / 86400000L;
                                    String cd = getString(StringResources.voucher_countdown_action);

                                    if (days > 1) {
                                        cd += " " + days + " " + getString(StringResources.days);
                                    } else {
                                        if (hours > 0) {
                                            cd += " " + hours + ":";
                                        } else {
                                            cd += " ";
                                        }
                                        cd += mCalendar.get(Calendar.MINUTE) + ":" + mCalendar.get(Calendar.SECOND);
                                    }
                                    if (hours == 0) {
                                        mCountDownLayout.setBackgroundColor(Color.RED);
                                    }
                                    mCountDown.setText(cd);
                                }
                            }
                        }

                        // Nothing changes at zero, so the last tick's text stays on screen.
                        @Override
                        public void onFinish() {
                        }
                    }.start();
                } else {
                    mCountDownLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only EAN13Ce and QRCe start the two-minute countdown on confirm; all other types redeem
     * without an on-screen time limit.
     */
    private void handleCountDownOnActionClick() {
        if (mVoucher != null) {
            switch (mVoucher.getRedeemType()) {
                case "EAN13Ce":
                case "QRCe":
                    startCountDown();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs after a successful redeem. URL and URLC open the voucher URL in an HTML screen, and TXT
     * swaps the action button for the response text. Every other type, unknown ones included,
     * reveals the barcode.
     */
    private void handleRedeemType() {
        if (mVoucher != null) {
            switch (mVoucher.getRedeemType()) {
                case "URLC":
                case "URL":
                    WSFragmentActivity.launchHTMLFromUrl(mActivity, mVoucher.getUrl());
                    break;
                case "TXT":
                    mActionButton.setVisibility(View.GONE);
                    mActionResponse.setVisibility(View.VISIBLE);
                    break;
                case "QRCe":
                case "QRCi":
                case "EAN13Ce":
                case "EAN13Ci":
                default:
                    showBarcode();
                    //qr, barcode case
                    break;
            }
        }
    }

    /**
     * Configures the contact row from mContent. With content, the row is made invisible and faded
     * in after 400 ms, and each button is hidden or enabled according to its data; without content
     * the whole row is gone. Hiding the phone, mail or website button also hides divider 1, 2 or 3
     * respectively.
     */
    private void initContentRelatedView() {
        try {
            if (mContent != null) {
                mView.findViewById(WsUtilsViewIds.interaction_layout).setVisibility(View.INVISIBLE);
                new Handler().postDelayed(() -> Animations.fadeInAnimation(
                        (ViewGroup) mView.findViewById(WsUtilsViewIds.voucher_content_layout),
                        mView.findViewById(WsUtilsViewIds.interaction_layout),
                        null), 400);
                // The phone button is hidden only when the number is empty and also fails
                // isGlobalPhoneNumber; any non-empty number keeps the button.
                if (mContent.getPhoneNumber().isEmpty() && !PhoneNumberUtils.isGlobalPhoneNumber(mContent.getPhoneNumber())) {
                    mButtonPhone.setEnabled(false);
                    mButtonPhone.setVisibility(View.GONE);
                    if (mView != null) {
                        mView.findViewById(WsUtilsViewIds.divider_1).setVisibility(View.GONE);
                    }
                } else {
                    mButtonPhone.setEnabled(true);
                }
                // The map button stays when the coordinates are anything other than 0,0 or a
                // location name is present.
                if (mContent.getLongitude() == 0 && mContent.getLatitude() == 0 && mContent.getLocationname().isEmpty()) {
                    mButtonMap.setEnabled(false);
                    mButtonMap.setVisibility(View.GONE);
                } else {
                    mButtonMap.setEnabled(true);
                }
                if (mContent.getEMail().isEmpty()) {
                    mButtonMail.setVisibility(View.GONE);
                    mButtonMail.setEnabled(false);
                    if (mView != null) {
                        mView.findViewById(WsUtilsViewIds.divider_2).setVisibility(View.GONE);
                    }
                } else {
                    mButtonMail.setEnabled(true);
                }
                // With a non-empty URL list, the website button is only ever enabled here, by an
                // infos entry with a link, and is never hidden; a null or empty list hides it
                // along with divider 3.
                if (mContent.getUrls() != null && mContent.getUrls().size() > 0) {
                    for (Content.URL url : mContent.getUrls()) {
                        if (url.getType().equals("infos")) {
                            if (!url.getLink().isEmpty()) {
                                mButtonWebsite.setEnabled(true);
                            }
                        }
                    }
                } else {
                    mButtonWebsite.setEnabled(false);
                    mButtonWebsite.setVisibility(View.GONE);
                    if (mView != null) {
                        mView.findViewById(WsUtilsViewIds.divider_3).setVisibility(View.GONE);
                    }
                }
            } else {
                if (mView != null) {
                    mView.findViewById(WsUtilsViewIds.interaction_layout).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes message as a barcode of the given type and size, paints it into an RGB_565 bitmap
     * one pixel at a time and hands it to the UI thread. context must be an Activity, because both
     * the thread switch and the later view lookup cast it. Every failure is printed here and not
     * rethrown.
     */
    private static void setupBarcode(Context context, String message, String type, int width, int height) {
        try {
            MultiFormatWriter barcodeWriter = new MultiFormatWriter();
            BitMatrix barcodeMatrix;
            // QR codes carry the voucher path, barcodes the plain code
            if (type.equals("QRCe") || type.equals("QRCi")) {
                // For example, a code ABC of type QRCe is encoded as /wsv/ABC, while as EAN13Ce it
                // is encoded as plain ABC, which ZXing's EAN-13 writer rejects unless it is
                // digits.
                message = "/wsv/" + message;
            }
            barcodeMatrix = barcodeWriter.encode(message,
                    getType(type), width, height);
            // The matrix dimensions can differ from the requested width and height, so the bitmap
            // takes the matrix's own size.
            int barcodeWidth = barcodeMatrix.getWidth();
            int barcodeHeight = barcodeMatrix.getHeight();
            Bitmap barcodeBitmap = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.RGB_565);
            for (int x = 0; x < barcodeWidth; x++) {
                for (int y = 0; y < barcodeHeight; y++) {
                    // Set matrix cells become black pixels and unset ones white.
                    barcodeBitmap.setPixel(x, y, barcodeMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((Activity) context).runOnUiThread(() -> setQRCodeBitmap(context, barcodeBitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views through the activity rather than mView, so the static task can call it; it
     * sets the bitmap and turns the surrounding layout white.
     */
    public static void setQRCodeBitmap(Context context, Bitmap barcodeBitmap) {
        try {
            ((ImageView) ((Activity) context).findViewById(WsUtilsViewIds.qr_code)).setImageBitmap(barcodeBitmap);
            ((Activity) context).findViewById(WsUtilsViewIds.qr_code_layout).setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the redeem request for the voucher's public id with an empty parameter map. A non-null
     * success body leads to handleRedeemType. On error, only two body texts are handled; each
     * shows the red response layout and finishes the activity after DELAY ms, and any other error
     * is only logged.
     */
    private void redeem() {
        if (mVoucher != null) {
            ArrayMap<String, String> params = new ArrayMap<>();
            WSAPI2.redeemVoucher(mActivity, mVoucher.getPublicId(), params, new VolleyCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    if (response != null) {
                        Logger.info(TAG, response);
                        handleRedeemType();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (error != null) {
                        if (error.networkResponse != null) {
                            try {
                                // The error body is decoded as UTF-8 and matched by substring, so
                                // the server's exact wording decides the branch.
                                String responseBody = new String(error.networkResponse.data, "UTF-8");
                                Logger.error(TAG, responseBody);
                                // The text Key invalid. logs voucher_invalid but shows the
                                // other_error text in the response layout.
                                if (responseBody.contains("Key invalid.")) {
                                    Logger.error(TAG, getString(StringResources.voucher_invalid));
                                    mResponseLayout.setVisibility(View.VISIBLE);
                                    mResponseLayout.setBackgroundColor(Color.RED);
                                    mErrorIcon.setVisibility(View.VISIBLE);
                                    mResponseText.setText(getString(StringResources.other_error));
                                    new Handler().postDelayed(() -> {
                                        if (mActivity != null) {
                                            mActivity.finish();
                                        }
                                    }, DELAY);
                                } else {
                                    // The body is matched on the text Allready redeemed exactly as
                                    // spelled here.
                                    if (responseBody.contains("Allready redeemed")) {
                                        mResponseLayout.setVisibility(View.VISIBLE);
                                        mResponseLayout.setBackgroundColor(Color.RED);
                                        mErrorIcon.setVisibility(View.VISIBLE);
                                        mResponseText.setText(getString(StringResources.voucher_already_redeeed));
                                        new Handler().postDelayed(() -> {
                                            if (mActivity != null) {
                                                mActivity.finish();
                                            }
                                        }, DELAY);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    public void setVoucher(Voucher v) {
        mVoucher = v;
    }

    public void setTransition(String t) {
        mTransition = t;
    }

    /**
     * Overwrites this instance's mWidth and mHeight for the barcode, and the change stays for
     * later reads. EAN types use a quarter of the width and a third of that as height, so 1080
     * becomes 270 by 90. QR types become a fixed 200 by 200, and other types leave both unchanged.
     */
    private void setBarcodeSize() {
        if (mVoucher != null) {
            switch (mVoucher.getRedeemType()) {
                case "EAN13Ce":
                case "EAN13Ci":
                    mWidth = mWidth / 4;
                    mHeight = mWidth / 3;
                    if (mQRCodeLayout != null) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mQRCodeLayout.getLayoutParams();
                        // Margins and padding are in pixels; the casts assume qr_code_layout sits
                        // in a LinearLayout and qr_code in a RelativeLayout.
                        layoutParams.setMargins(0, 10, 0, 10);
                        mQRCodeLayout.setLayoutParams(layoutParams);
                        mQRCodeLayout.setPadding(0, 10, 0, 10);
                    }
                    if (mQRCode != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mQRCode.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        mQRCode.setLayoutParams(layoutParams);
                    }
                    break;
                case "QRCe":
                case "QRCi":
                    mWidth = 200;
                    mHeight = 200;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Formats seconds as zero-padded minutes and seconds directly after the time-left label, with
     * no space between them; 125 seconds gives 02:05.
     */
    private void setTimer(int seconds) {
        int mins = seconds / 60;
        int secs = seconds % 60;
        String timer = getString(StringResources.redeem_time_left) + String.format(Locale.getDefault(), "%02d:%02d", mins, secs);
        mCountDown.setText(timer);
    }

    /**
     * Shows a red, white-text two-minute countdown and finishes the activity when it runs out.
     * mCounter counts down one per tick independently of millisUntilFinished, so the text shows
     * the whole seconds left.
     */
    private void startCountDown() {
        if (mCountDown != null) {
            mCountDown.setTextColor(Color.WHITE);
        }
        if (mCountDownLayout != null) {
            mCountDownLayout.setBackgroundColor(Color.RED);
            mCountDownLayout.setVisibility(View.VISIBLE);
        }
        mCounter = 60 * 2;

        new CountDownTimer(mCounter * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks after the fragment is detached skip the decrement and display, but
                // onFinish still finishes the activity if one is set.
                if (isAdded()) {
                    mCounter--;
                    setTimer(mCounter);
                }
            }

            @Override
            public void onFinish() {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        }.start();
    }

    /**
     * Hides the barcode layout, fades it in after 400 ms, and removes the action button, so the
     * redeem action is no longer offered on this screen.
     */
    private void showBarcode() {
        mQRCodeLayout.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(this::fadeInQRCodeLayout, 400);
        mActionButton.setVisibility(View.GONE);
    }

    /**
     * Fades mQRCodeLayout in, with voucher_content_layout as the animation's container.
     */
    void fadeInQRCodeLayout() {
        Animations.fadeInAnimation(
                (ViewGroup) mView.findViewById(WsUtilsViewIds.voucher_content_layout),
                mQRCodeLayout,
                null);
    }

    /**
     * Renders the barcode off the main thread, then switches the loading views to the code or to
     * an error text. The activity is held weakly, so once it has been collected, get() returns
     * null and the resulting exceptions are printed in each step.
     */
    public static class QRSetupTask extends AsyncTask<String, Void, Boolean> {
        private WeakReference<BaseWSActivity> mActivity;
        private int mWidth = 0;
        private int mHeight = 0;
        private String mType = "";

        @Override
        public Boolean doInBackground(String... message) {
            try {
                String msg = message[0];
                // setupBarcode catches its own exceptions, so this returns true even when encoding
                // fails; false comes only from failures outside that call, such as an empty
                // argument array.
                setupBarcode(mActivity.get(), msg, mType, mWidth, mHeight);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean success) {
            try {
                // The loading wheel and message are hidden whatever the outcome, and the views are
                // found through the activity's current view hierarchy.
                mActivity.get().findViewById(WsUtilsViewIds.loading_wheel).setVisibility(View.GONE);
                mActivity.get().findViewById(WsUtilsViewIds.loading_message).setVisibility(View.GONE);

                if (success) {
                    mActivity.get().findViewById(WsUtilsViewIds.qr_code).setVisibility(View.VISIBLE);
                } else {
                    mActivity.get().findViewById(WsUtilsViewIds.qr_code).setVisibility(View.GONE);
                    TextView desc = mActivity.get().findViewById(WsUtilsViewIds.description);
                    desc.setText(StringResources.unknown_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(success);
        }

        /**
         * getQRCode passes the sizes already adjusted by setBarcodeSize, and type selects both the
         * barcode format and whether the /wsv/ prefix is added.
         */
        public QRSetupTask(BaseWSActivity activity, String type, int width, int height) {
            mActivity = new WeakReference<>(activity);
            mWidth = width;
            mHeight = height;
            mType = type;
        }
    }
}
