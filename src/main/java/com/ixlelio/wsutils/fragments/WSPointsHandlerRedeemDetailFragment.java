/*
 * Shows a confirmation screen for one points operation and carries it out against the server on
 * request. newInstance stores the Points object both on the instance and as Gson JSON in the
 * arguments, and onCreate rebuilds it from that JSON when the instance was recreated empty.
 * onCreateView sizes the image area, applies theme gradients, then createUI chooses between the
 * post and delete flows from the stored type string. The redeem button is disabled while a request
 * runs and re-enabled in every callback. Success opens a popup whose dismissal closes the host
 * activity, and a server error shows a red banner and closes it after a short delay.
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


import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppColors;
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
import com.ixlelio.wsutils.objects.Points;
import com.ixlelio.wsutils.popups.SuccessPopup;
import com.squareup.picasso.Picasso;

import androidx.core.content.res.ResourcesCompat;
import androidx.collection.ArrayMap;

public class WSPointsHandlerRedeemDetailFragment extends WSBaseFragment {

    /**
     * Log tag passed to Logger in both request callbacks.
     */
    private static final String TAG = WSPointsHandlerRedeemDetailFragment.class.getCanonicalName();

    /**
     * Milliseconds that the error banner stays up before the activity finishes, as used by
     * Handler.postDelayed.
     */
    private static final long DELAY = 1500L;

    /**
     * Kept so the success popup can be anchored to this fragment's root view.
     */
    private View mView;
    private TextView mPointsView;
    private View mImageLayout;
    private View mOverlayBottom;
    private Points mPoints;
    private TextView mTitle;
    private ImageView mImage;
    private TextView mSubtitle;
    private Button mButtonRedeem;
    private Button mButtonCancel;
    private DefaultSettings mSettings;
    /**
     * Starts empty so handleType's switch matches no case before a type is set, leaving the redeem
     * button without a listener.
     */
    private String mType = "";
    private ImageView mErrorIcon;
    private ImageView mSuccessIcon;
    private TextView mResponseText;
    private View mResponseLayout;

    /**
     * Used when the framework recreates the fragment; state then comes only from the arguments
     * Bundle.
     */
    public WSPointsHandlerRedeemDetailFragment(){}

    /**
     * points must be non-null, since its type is read here before anything else.
     */
    public static WSPointsHandlerRedeemDetailFragment newInstance(final Points points){

        final WSPointsHandlerRedeemDetailFragment wsPointsHandlerRedeemDetailFragment = new WSPointsHandlerRedeemDetailFragment();
        wsPointsHandlerRedeemDetailFragment.setPoints(points);
        wsPointsHandlerRedeemDetailFragment.setType(points.getType());
        // A copy in the arguments outlives recreation through the empty constructor.
        final Bundle args = new Bundle();
        // Serialized with Gson so onCreate can parse it back into a Points instance under the same
        // key.
        args.putString("points", new Gson().toJson(points));
        wsPointsHandlerRedeemDetailFragment.setArguments(args);
        return wsPointsHandlerRedeemDetailFragment;

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only restores when no Points was set directly, i.e. after recreation through the empty
        // constructor, and the type is re-derived from the restored object.
        if (mPoints == null && getArguments() != null) {
            setPoints(new Gson().fromJson(getArguments().getString("points"), Points.class));
            setType(mPoints.getType());
        }

        // Read here so it is ready before onCreateView, which uses it for the theme branches and
        // the bottom gradient.
        mSettings = DefaultSettings.getInstance();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_points_handler_detail, container, false);

        // Any failure in lookups, casts or theming only prints a stack trace, and the inflated
        // view is still returned, possibly without createUI having run.
        try {

            mPointsView = mView.findViewById(WsUtilsViewIds.points);
            mTitle = mView.findViewById(WsUtilsViewIds.title);
            mImageLayout = mView.findViewById(WsUtilsViewIds.image_layout);
            mOverlayBottom = mView.findViewById(WsUtilsViewIds.image_overlay_bottom);
            mImage = mView.findViewById(WsUtilsViewIds.image);
            mSubtitle = mView.findViewById(WsUtilsViewIds.subtitle);
            mButtonRedeem = mView.findViewById(WsUtilsViewIds.button_redeem);
            mButtonRedeem.setAllCaps(true);
            mButtonCancel = mView.findViewById(WsUtilsViewIds.button_cancel);
            mButtonCancel.setAllCaps(true);
            mResponseLayout = mView.findViewById(WsUtilsViewIds.response_layout);
            mErrorIcon = mView.findViewById(WsUtilsViewIds.response_icon_error);
            mSuccessIcon = mView.findViewById(WsUtilsViewIds.response_icon_success);
            mResponseText = mView.findViewById(WsUtilsViewIds.response_text);
            // Cancel leaves the screen without sending any request.
            mButtonCancel.setOnClickListener((view) -> finishActivity());

            // image area keeps a fixed aspect ratio relative to the width
            mHeight = (int)(((float)mWidth) / 1.7099999f);
            // With a width of 1080 the height becomes 631 (1080 / 1.71, truncated by the int
            // cast), and the overlay below gets 631 / 3 = 210.
            LinearLayout.LayoutParams params_1 = (LinearLayout.LayoutParams) mImageLayout.getLayoutParams();
            params_1.height = mHeight;
            params_1.width = mWidth;
            mImageLayout.setLayoutParams(params_1);

            mOverlayBottom.setBackground(getBottomGradient());
            // The cast assumes the overlay sits in a RelativeLayout; otherwise the
            // ClassCastException lands in the surrounding catch.
            RelativeLayout.LayoutParams params_2 = (RelativeLayout.LayoutParams) mOverlayBottom.getLayoutParams();
            params_2.height = mHeight / 3;
            params_2.width = mWidth;
            mOverlayBottom.setLayoutParams(params_2);

            if (mSettings != null) {

                final ColorScheme color_scheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();

                // Only the radial-gradient background mode reveals the gradient layers; for WHITE
                // or any scheme other than the three handled, they are made visible but receive no
                // extra background.
                if (mSettings.getSettings().getStyle().getAppearance().getBackgroundMode().equals(FillType.RADIALGRADIENT)) {

                    mView.findViewById(WsUtilsViewIds.top_gradient).setVisibility(View.VISIBLE);
                    mView.findViewById(WsUtilsViewIds.bottom_gradient).setVisibility(View.VISIBLE);
                    mOverlayBottom.setVisibility(View.VISIBLE);

                    if (color_scheme.equals(ColorScheme.BLACK)) {

                        RadialGradientDrawable gradient = new RadialGradientDrawable(mActivity);
                        mView.findViewById(WsUtilsViewIds.gradient).setBackground(gradient);
                        // BLACK stacks a translucent black overlay on top of the radial gradient.
                        mView.findViewById(WsUtilsViewIds.overlay).setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99,null));

                    } else if (color_scheme.equals(ColorScheme.DARK)) {

                        ThemeColorUtils.setMiddleGradient(mView.findViewById(WsUtilsViewIds.gradient));

                    } else if (color_scheme.equals(ColorScheme.LIGHT)) {

                        // LIGHT hides the top gradient that was just made visible and keeps only
                        // the middle one.
                        mView.findViewById(WsUtilsViewIds.top_gradient).setVisibility(View.GONE);
                        ThemeColorUtils.setMiddleGradient(mView.findViewById(WsUtilsViewIds.gradient));

                    }

                }

            }

            // Must run after every view is bound, because handleType writes the points text, title
            // and redeem listener into them.
            createUI();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return mView;

    }


    private void createUI(){

        // Skipped when the fragment is detached, since getString and resource loading need a host.
        if (isAdded()) {

            handleType();

            if (getContext() != null) {

                Picasso.get().load(R.drawable.ic_icon_error).into(mErrorIcon, null);
                Picasso.get().load(R.drawable.icon_ok).into(mSuccessIcon, null);

            }

        }

    }

    /**
     * Any type other than the two known strings leaves the points count and title as the layout
     * defines them and the redeem button inert.
     */
    private void handleType(){

        switch (mType){

            case "post_points":
                adaptToPostType();
                break;
            case "delete_points":
                adaptToDeleteType();
                break;
        }
    }

    private void adaptToPostType(){

        try {

            // The post flow shows the interaction figure, while the delete flow shows the app
            // figure.
            mPointsView.setText(String.valueOf(mPoints.getInteraction()));
            mTitle.setText(getString(StringResources.points_post_title));
            mButtonRedeem.setOnClickListener(this::handlePostClick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void adaptToDeleteType(){

        try {

            mPointsView.setText(String.valueOf(mPoints.getApp()));
            mTitle.setText(getString(StringResources.points_delete_title));
            mButtonRedeem.setOnClickListener(this::handleDeleteClick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handlePostClick(View view){

        // Disabling first prevents a second request from a repeated tap; both the success and
        // error callbacks enable it again.
        mButtonRedeem.setEnabled(false);
        post();
    }

    void handleDeleteClick(View view){

        mButtonRedeem.setEnabled(false);
        delete();
    }

    /**
     * BOTTOM_TOP puts the first colour at the bottom edge and fades upward to transparent at the
     * top. WHITE and BLACK use fixed translucent colour resources, DARK fades the primary colour
     * through alpha 0.5, 0.3 and 0.1, and every other scheme uses the text/icon colour. With no
     * settings it falls back to a plain black-to-transparent fade.
     */
    private GradientDrawable getBottomGradient() {

        if (mSettings != null) {

            ColorScheme scheme = mSettings.getColorScheme();
            AppColors colors = mSettings.getColors();

            if (scheme.equals(ColorScheme.WHITE)) {

                final GradientDrawable gCard = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[] {
                                Color.WHITE,
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent99,null),
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent33,null),
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent11,null),
                                Color.TRANSPARENT
                        });
                return gCard;

            } else if (scheme.equals(ColorScheme.BLACK)) {

                final GradientDrawable gCard = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[] {
                                Color.BLACK,
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99,null),
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent33,null),
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent11,null),
                                Color.TRANSPARENT
                        });
                return gCard;

            } else if (scheme.equals(ColorScheme.DARK)) {

                final GradientDrawable gCard = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[] {
                                colors.getPrimary_color(),
                                ColorUtils.adjustAlpha(colors.getPrimary_color(), 0.5F),
                                ColorUtils.adjustAlpha(colors.getPrimary_color(), 0.3F),
                                ColorUtils.adjustAlpha(colors.getPrimary_color(), 0.1F),
                                Color.TRANSPARENT
                        });
                return gCard;

            }

            // Reached for any scheme not matched above, with only four stops, so its fade runs
            // faster than the DARK one.
            final GradientDrawable gCard = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {
                            colors.getText_icons_color(),
                            ColorUtils.adjustAlpha(colors.getText_icons_color(), 0.5F),
                            ColorUtils.adjustAlpha(colors.getText_icons_color(), 0.1F),
                            Color.TRANSPARENT
                    });
            return gCard;

        } else {

            // Reached only when settings were never obtained.
            final GradientDrawable gCard = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {
                            Color.BLACK,
                            Color.TRANSPARENT
                    });
            return gCard;

        }
    }

    public void setPoints(final Points points){

        mPoints = points;

    }

    public void setType(final String type){

        mType = type;

    }

    /**
     * The post request sends the whole Points object with an empty parameter map.
     */
    private void post(){

        final ArrayMap requestParams = new ArrayMap();
        WSAPI2.postPoints(getContext(), mPoints, requestParams, new VolleyCallback<String>() {
            @Override
            public void onSuccess(final String response) {

                // A null response skips the popup, so the screen stays open but the button still
                // becomes usable again.
                if(response != null){

                    Logger.info(TAG, response);
                    // The popup's dismiss action is what finishes the activity on success.
                    SuccessPopup.newInstance(mActivity, mView, true, false, () -> {

                        if (mActivity != null) {

                            mActivity.finish();

                        }

                    }).createPopUpWindow();

                }

                if(mButtonRedeem != null){

                    mButtonRedeem.setEnabled(true);

                }

            }

            @Override
            public void onError(final VolleyError error) {

                // When the error has no network response, dereferencing its body throws, the catch
                // only prints it, and no banner is shown, so the screen stays open.
                if(error != null){

                    Logger.error(TAG, error);
                    try {

                        // The server's error body is decoded as UTF-8 and shown verbatim in the
                        // banner.
                        final String message = new String(error.networkResponse.data,"UTF-8");
                        Logger.error(TAG, message);
                        setErrorView(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

               if(mButtonRedeem != null){

                   mButtonRedeem.setEnabled(true);

               }

            }
        });

    }

    /**
     * Unlike post, delete sends no Points object, only four target fields copied from it as named
     * parameters.
     */
    private void delete(){

        final ArrayMap requestParams = new ArrayMap();
        requestParams.put("target_virtual_user_key", mPoints.getTarget_virtual_user_key());
        requestParams.put("target_access_token", mPoints.getTarget_access_token());
        requestParams.put("content_id", mPoints.getContent_id());
        requestParams.put("target_subapp_id", mPoints.getTarget_subapp_id());
        WSAPI2.deletePoints(getContext(), requestParams, new VolleyCallback<String>() {

            @Override
            public void onSuccess(String response) {

                // As with post, a null response skips the popup and the screen stays open.
                if(response != null){

                    Logger.info(TAG, response);
                    SuccessPopup.newInstance(mActivity, mView, true, false, () -> {

                        if (mActivity != null) {

                            mActivity.finish();

                        }

                    }).createPopUpWindow();

                }

                if(mButtonRedeem != null){

                    mButtonRedeem.setEnabled(true);

                }

            }

            @Override
            public void onError(final VolleyError error) {

                // Error handling matches post: the body text goes to the banner, and a missing
                // network response leaves the screen open.
                if(error != null){

                    Logger.error(TAG, error);
                    try {

                        final String message = new String(error.networkResponse.data,"UTF-8");
                        Logger.error(TAG, message);
                        setErrorView(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                if(mButtonRedeem != null){

                    mButtonRedeem.setEnabled(true);

                }

            }
        });

    }

    /**
     * The banner shows the error icon over red with the server message, then finishActivity is
     * scheduled on the current thread's looper after DELAY.
     */
    private void setErrorView(final String message){

        mResponseLayout.setVisibility(View.VISIBLE);
        mResponseLayout.setBackgroundColor(Color.RED);
        mErrorIcon.setVisibility(View.VISIBLE);
        mResponseText.setText(message);
        new Handler().postDelayed(this::finishActivity, DELAY);

    }

    /**
     * Shared by the cancel button and the delayed close after an error; does nothing if no
     * activity is attached.
     */
    void finishActivity(){

        if (mActivity != null) {

            mActivity.finish();

        }

    }

}
