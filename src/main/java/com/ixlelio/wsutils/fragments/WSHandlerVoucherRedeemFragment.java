/*
 * Shows one voucher with its title, short description and image, and lets the user redeem it
 * through a network call. The voucher must be set through newInstance or setVoucher before the
 * view is built. onCreateView then binds the views, sizes the image area from the base fragment's
 * width, applies gradients that depend on the colour scheme, and calls createUI to fill in the
 * voucher data. A redeem click disables the button and calls redeem. Its callback either opens a
 * success popup or turns the error body into a message through setErrorView. The cancel button
 * finishes the host activity at once, and setErrorView finishes it after a delay.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.FillType;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Voucher;
import com.ixlelio.wsutils.popups.SuccessPopup;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import androidx.collection.ArrayMap;

public class WSHandlerVoucherRedeemFragment extends WSBaseFragment {

    private TextView mVoucherTitle;
    private View mImageLayout , mOverlayBottom;
    private ImageView mImage;
    private TextView mVoucherShortDescription;
    private Button mButtonRedeem;
    private Button mButtonCancel;
    private View mView;
    private Voucher mVoucher;
    private View mResponseLayout;
    private ImageView mErrorIcon;
    private ImageView mSuccessIcon;
    private TextView mResponseText;

    private DefaultSettings mSettings;

    /**
     * Number of milliseconds the error banner stays on screen before setErrorView finishes the
     * host activity; it is passed to Handler.postDelayed.
     */
    private static final long DELAY = 1500;
    private static final String TAG = WSHandlerVoucherRedeemFragment.class.getCanonicalName();

    /**
     * Copies the voucher's title and description into the views and starts Picasso loads for the
     * voucher image and the two status icons. It does nothing if the fragment is detached or no
     * voucher was set. A voucher already marked as redeemed goes straight to the error banner,
     * which then closes the screen after DELAY.
     */
    private void createUI(){
        if(isAdded()){
            if(mVoucher != null){
                AppUtils.setText(mVoucherTitle,mVoucher.getTitle());
                AppUtils.setText(mVoucherShortDescription,mVoucher.getShortDescription());
                if (getContext() != null) {
                    // An empty image string skips the load and leaves the image layout in place. A
                    // failed load instead hides the whole image layout, so no empty frame remains.
                    if (!mVoucher.getImage().isEmpty()){
                        Picasso.get()
                                .load(mVoucher.getImage())
                                .into(mImage, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        if (mImageLayout != null){
                                            mImageLayout.setVisibility(View.GONE);
                                        }
                                    }
                                });
                    }

                    // Both status icons are loaded here, so they are in place before the response
                    // banner is shown.
                    Picasso.get()
                            .load(R.drawable.ic_icon_error)
                            .into(mErrorIcon,null);

                    Picasso.get()
                            .load(R.drawable.icon_ok)
                            .into(mSuccessIcon,null);
                }
                if(mVoucher.isRedeemed()){
                    setErrorView(getString(StringResources.voucher_already_redeeed));
                }
            }
        }
    }

    /**
     * Builds the fade drawn over the bottom of the image. With BOTTOM_TOP, the first colour sits
     * at the bottom edge and the last, transparent one at the top. WHITE and BLACK fade from solid
     * white or black through three translucent resource colours. DARK uses the primary colour at
     * full alpha, then 0.5, 0.3 and 0.1. Any other scheme uses the text/icons colour at full
     * alpha, then 0.5 and 0.1. Without settings it falls back to a plain black-to-transparent
     * fade.
     */
    private GradientDrawable getBottomGradient(){
        if(mSettings != null){
            com.ixlelio.gntutils.ColorScheme colorScheme = mSettings.getColorScheme();
            AppColors appColors = mSettings.getColors();
            if (colorScheme.equals(ColorScheme.WHITE)){
                GradientDrawable mGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{Color.WHITE,
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent99,null),
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent33,null),
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent11,null),
                                Color.TRANSPARENT});
                return mGradient;
            }else if (colorScheme.equals(ColorScheme.BLACK)){
                GradientDrawable mGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{Color.BLACK,
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99,null),
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent33,null),
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent11,null),
                                Color.TRANSPARENT});
                return mGradient;
            }
            else{
                if (colorScheme.equals(ColorScheme.DARK)){
                    GradientDrawable mGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[]{appColors.getPrimary_color(),
                                    ColorUtils.adjustAlpha(appColors.getPrimary_color(),0.5f),
                                    ColorUtils.adjustAlpha(appColors.getPrimary_color(),0.3f),
                                    ColorUtils.adjustAlpha(appColors.getPrimary_color(),0.1f),
                                    Color.TRANSPARENT});
                    return mGradient;
                }else{
                    GradientDrawable mGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[]{appColors.getText_icons_color(),
                                    ColorUtils.adjustAlpha(appColors.getText_icons_color(),0.5f),
                                    ColorUtils.adjustAlpha(appColors.getText_icons_color(),0.1f),
                                    Color.TRANSPARENT});
                    return mGradient;
                }
            }
        }
        return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.BLACK,
                        Color.TRANSPARENT});
    }

    /**
     * Disables the button before redeem so repeated taps send no second request while one is
     * pending. Each callback path re-enables it. With no voucher set, redeem sends nothing and the
     * button stays disabled.
     */
    void onRedeemClick(View v){
        mButtonRedeem.setEnabled(false);
        redeem();
    }
    /**
     * Finishes the host activity right away without sending any request.
     */
    void onCancelClick(View v){
        if(mActivity != null){
            mActivity.finish();
        }
    }

    /**
     * The voucher is held only in the field through setVoucher, not in an arguments Bundle.
     */
    public static WSHandlerVoucherRedeemFragment newInstance(Voucher voucher){
        WSHandlerVoucherRedeemFragment mWSHandlerVoucherRedeemFragment = new WSHandlerVoucherRedeemFragment();
        mWSHandlerVoucherRedeemFragment.setVoucher(voucher);
        return mWSHandlerVoucherRedeemFragment;
    }

    /**
     * Empty public constructor, which the fragment framework needs in order to recreate the
     * fragment.
     */
    public WSHandlerVoucherRedeemFragment() {
    }

    /**
     * Sends a redeem request for the voucher's public id, with an empty parameter map and the
     * activity as context. A success with a non-null body is logged and opens a success popup,
     * whose callback finishes the activity. An error is either decoded into a specific message or
     * shown as the generic one.
     */
    private void redeem(){
            if (mVoucher != null){
            ArrayMap<String, String> mRequestParams = new ArrayMap<>();
            WSAPI2.redeemVoucher(mActivity, mVoucher.getPublicId(), mRequestParams, new VolleyCallback<String>() {
                @Override
                public void onSuccess(final String object) {
                    // A null body shows no popup; the button is re-enabled in either case.
                    if (object != null){
                        Logger.info(TAG, object);

                        SuccessPopup.newInstance(mActivity, mView, true, false, () -> {
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                        }).createPopUpWindow();
                    }
                    if (mButtonRedeem != null){
                        mButtonRedeem.setEnabled(true);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // An error with no network response (for example a timeout) shows the generic
                    // error and re-enables the redeem button.
                    if (volleyError != null && volleyError.networkResponse != null) {
                        try {
                            // The body is decoded as UTF-8 and searched for known server phrases.
                            // For example, a body containing "Key invalid." gives the
                            // voucher_invalid message, "Allready redeemed" gives
                            // voucher_already_redeeed, and anything else keeps other_error.
                            String errorString = new String(volleyError.networkResponse.data, "UTF-8");
                            Logger.error(TAG, errorString);
                            String error = getString(StringResources.other_error);
                            if (errorString.contains("Key invalid.")){
                                error = getString(StringResources.voucher_invalid);
                                Logger.error(TAG, error);
                            }else if (errorString.contains("Allready redeemed")){
                                error = getString(StringResources.voucher_already_redeeed);
                            }

                            setErrorView(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mButtonRedeem != null){
                            mButtonRedeem.setEnabled(true);
                        }
                    } else {
                        // getString needs an attached fragment, hence the isAdded check before the
                        // generic message is built.
                        if (isAdded()) {
                            setErrorView(getString(StringResources.other_error));
                        }
                        if (mButtonRedeem != null){
                            mButtonRedeem.setEnabled(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Turns the response area into a red banner with the error icon and the given text. It needs
     * the views bound by onCreateView. The no-argument Handler posts to the looper of the calling
     * thread, and the banner stays up for DELAY (1500 ms) until finishHost runs.
     */
    private void setErrorView(String errorText){
        mResponseLayout.setVisibility(View.VISIBLE);
        mResponseLayout.setBackgroundColor(Color.RED);
        mErrorIcon.setVisibility(View.VISIBLE);
        mResponseText.setText(errorText);
        // close the host screen once the error has been shown for a moment
        new Handler().postDelayed(this::finishHost,DELAY);

    }

    /**
     * Finishes the host activity if the fragment still has one; this is the target of the delayed
     * post in setErrorView.
     */
    void finishHost() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings singleton is read once here. onCreateView and getBottomGradient skip their
        // styling when it is null.
        mSettings = DefaultSettings.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated again on every call, and all view fields are rebound. Any exception
        // during binding or styling is printed, and the view is returned in whatever state it
        // reached.
        mView = inflater.inflate(R.layout.fragment_handler_voucher_redeem, container, false);
        try{
            mVoucherTitle = mView.findViewById(WsUtilsViewIds.voucher_title);
            mImageLayout = mView.findViewById(WsUtilsViewIds.image_layout);
            mOverlayBottom = mView.findViewById(WsUtilsViewIds.image_overlay_bottom);
            mImage = mView.findViewById(WsUtilsViewIds.image);
            mVoucherShortDescription = mView.findViewById(WsUtilsViewIds.voucher_short_description);
            mButtonRedeem = mView.findViewById(WsUtilsViewIds.button_redeem);
            mButtonRedeem.setAllCaps(true);
            mButtonCancel = mView.findViewById(WsUtilsViewIds.button_cancel);
            mButtonCancel.setAllCaps(true);

            mResponseLayout = mView.findViewById(WsUtilsViewIds.response_layout);
            mErrorIcon = mView.findViewById(WsUtilsViewIds.response_icon_error);
            mSuccessIcon = mView.findViewById(WsUtilsViewIds.response_icon_success);
            mResponseText = mView.findViewById(WsUtilsViewIds.response_text);

            mButtonRedeem.setOnClickListener(v -> onRedeemClick(v));
            mButtonCancel.setOnClickListener(v -> onCancelClick(v));

            // The image area keeps a 1.71:1 width-to-height ratio. For example, a width of 1080
            // gives 1080 / 1.71 = 631.58, truncated to 631. The bottom overlay then gets 631 / 3 =
            // 210 pixels by integer division.
            mHeight = (int) (mWidth / 1.71f);
            // The casts assume the image layout sits in a LinearLayout and the overlay in a
            // RelativeLayout; a mismatch throws and ends in the catch.
            LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams)mImageLayout.getLayoutParams();
            relativeParams.height = mHeight;
            relativeParams.width = mWidth;
            mImageLayout.setLayoutParams(relativeParams);

            mOverlayBottom.setBackground(getBottomGradient());
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) mOverlayBottom.getLayoutParams();
            bottomParams.height = mHeight/ 3;
            bottomParams.width = mWidth;
            mOverlayBottom.setLayoutParams(bottomParams);

            if (mSettings != null){
                com.ixlelio.gntutils.ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                // The gradient layers are shown only in the RADIALGRADIENT background mode. BLACK
                // adds a radial gradient and a translucent black overlay. DARK and LIGHT style the
                // middle gradient through ThemeColorUtils, and LIGHT hides the top gradient again.
                // Other schemes keep only the visibility changes.
                if(mSettings.getSettings().getStyle().getAppearance().getBackgroundMode().equals(FillType.RADIALGRADIENT)){
                    mView.findViewById(WsUtilsViewIds.top_gradient).setVisibility(View.VISIBLE);
                    mView.findViewById(WsUtilsViewIds.bottom_gradient).setVisibility(View.VISIBLE);
                    mOverlayBottom.setVisibility(View.VISIBLE);
                    if (colorScheme.equals(ColorScheme.BLACK)){
                        RadialGradientDrawable mRadialGradient = new RadialGradientDrawable(mActivity);
                        mView.findViewById(WsUtilsViewIds.gradient).setBackground(mRadialGradient);
                        mView.findViewById(WsUtilsViewIds.overlay).setBackgroundColor(ResourcesCompat.getColor(getResources(),ColorResources.BlackTransparent99,null));
                    }else if(colorScheme.equals(ColorScheme.DARK)){
                        View mMidleGradient = mView.findViewById(WsUtilsViewIds.gradient);
                        ThemeColorUtils.setMiddleGradient(mMidleGradient);
                    }else if(colorScheme.equals(ColorScheme.LIGHT)){
                        mView.findViewById(WsUtilsViewIds.top_gradient).setVisibility(View.GONE);
                        View mMidleGradient = mView.findViewById(WsUtilsViewIds.gradient);
                        ThemeColorUtils.setMiddleGradient(mMidleGradient);
                    }
                }

            }
            // Runs last, so the voucher content and any already-redeemed banner are applied to
            // fully bound views.
            createUI();

        }catch (Exception e){
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Must be called before the view is created, since createUI reads the voucher only from
     * onCreateView.
     */
    public void setVoucher(Voucher voucher) {
        this.mVoucher = voucher;
    }

}
