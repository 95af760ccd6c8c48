/*
 * Shows one Content item as a detail screen with a header image, a title, a subtitle, an HTML
 * body, an end date, a brand logo and a contribute button. onCreate recovers the content from its
 * JSON argument when no instance was set, and onCreateView binds the views, sizes the header and
 * styles the backgrounds from the colour scheme. It then calls initUI, which fills the views and
 * fades them in one after another by growing the shared mCascade delay. A contribute tap runs
 * checkSession, then participate, then performCall. Success marks the content as participated,
 * shows a dialog and sends a local "ws_view_observer" broadcast.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.AppConstants;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.session.ResponseCallback;
import com.ixlelio.wsutils.session.Token;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;


import util.date.TimeUtils;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class WSGameFragment extends WSBaseFragment {
    private static final String TAG = WSGameFragment.class.getName();

    private LocalBroadcastManager mViewObserver;
    private DefaultSettings mSettings;
    private View mView;
    private ImageView mImage, mBrandImage;
    private View mImageLayout, mBrandImageLayout;
    private TextView mContentTitle, mContentSubtitle, mContentContent, mEndDate;
    private Button mButtonContribute;

    private Content mContent;
    private String mStartDate;

    // Others
    private int mCascade = 250;


    /*
     * Lifecycle
     * */

    private Target mBrandImageTarget = new Target() {
        // The target sits in a field rather than a local because Picasso keeps only a weak
        // reference to a Target, and a collected target would drop the loaded logo. A loaded
        // bitmap goes to setBrandLayout, which sizes the frame before showing it.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setBrandLayout(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // A failed logo load hides the whole brand frame instead of leaving an empty box. The
            // null check covers a callback that arrives before the views are bound.
            if (mBrandImageLayout != null)
                mBrandImageLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are parsed only when setContent has not already filled the field. After
        // the system recreates the fragment through its empty constructor, the field is null and
        // the JSON copy is the only source.
        if (mContent == null && getArguments() != null) {
            mContent = new Gson().fromJson(getArguments().getString("content"), Content.class);
        }

        // Initialise default settings
        mSettings = DefaultSettings.getInstance();
        // mActivity comes from the base class, and this broadcaster is later used by
        // notifyViewObserver once participation succeeds.
        mViewObserver = LocalBroadcastManager.getInstance(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_game, container, false);

        // Any failure while binding, including a null string from the content in initUI, is only
        // printed, and the partly set up view is still returned.
        try {
            // Define views
            mImageLayout = mView.findViewById(WsUtilsViewIds.image_layout);
            mImage = mView.findViewById(WsUtilsViewIds.image);
            mBrandImageLayout = mView.findViewById(WsUtilsViewIds.brand_image_layout);
            mBrandImage = mView.findViewById(WsUtilsViewIds.brand_image);
            mContentTitle = mView.findViewById(WsUtilsViewIds.content_title);
            mContentSubtitle = mView.findViewById(WsUtilsViewIds.content_subtitle);
            mContentContent = mView.findViewById(WsUtilsViewIds.content_content);
            mButtonContribute = mView.findViewById(WsUtilsViewIds.contribute_button);
            View background = mView.findViewById(WsUtilsViewIds.bottom_layout);
            // getGradient reads mSettings, so it relies on onCreate having run first.
            background.setBackground(getGradient());

            mEndDate = mView.findViewById(WsUtilsViewIds.voucher_end_time);

            // The header keeps a 1.91:1 ratio from the width. For example, a width of 1080 gives
            // 1080 / 1.91 = 565.4, truncated to 565.
            mHeight = (int) (mWidth / 1.91f);

            // The cast requires image_layout to sit in a LinearLayout, and any other parent throws
            // into the catch below.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageLayout.getLayoutParams();
            params.height = mHeight;
            params.width = mWidth;
            mImageLayout.setLayoutParams(params);

            // A bitmap handed over through the static field is shown at once, before Picasso loads
            // the real image. The field is cleared straight after so that no other screen picks up
            // the same bitmap.
            mImage.setImageBitmap(AppConstants.bitmap);
            AppConstants.bitmap = null;

            // The name is built from the content id so that a shared element transition can pair
            // this image with a view carrying the same name.
            ViewCompat.setTransitionName(mImage, "transition_" + mContent.getId());

            // Set background
            if (mSettings != null) {
                // None of these getters is checked for null, and any null returned here ends in
                // the surrounding catch.
                ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();

                // BLACK gets a radial gradient plus an almost opaque black overlay, DARK a middle
                // gradient, and LIGHT loses its top gradient. Any other scheme keeps the layout's
                // defaults.
                if (colorScheme.equals(ColorScheme.BLACK)) {
                    RadialGradientDrawable gradient = new RadialGradientDrawable(mActivity);
                    mView.findViewById(WsUtilsViewIds.gradient).setBackground(gradient);

                    // Apply background
                    View fragmentLayout = mView.findViewById(WsUtilsViewIds.overlay);
                    fragmentLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99, null));
                } else if (colorScheme.equals(ColorScheme.DARK)) {
                    ThemeColorUtils.setMiddleGradient(mView.findViewById(WsUtilsViewIds.gradient));
                } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                    mView.findViewById(WsUtilsViewIds.top_gradient).setVisibility(View.GONE);
                }
            }

            // Define actions
            mButtonContribute.setOnClickListener(this::onContributeClick);

            // initUI runs last because it writes to every view bound above.
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    /*
     * Private methods
     * */

    private void initUI() {
        if (mContent != null) {
            // Fill the views with values
            if (!mContent.getTitle().isEmpty()) {
                mContentTitle.setText(mContent.getTitle());
                applyDelay(mContentTitle, mContent.getTitle());
            }

            if (!mContent.getSubtitle().isEmpty()) {
                mContentSubtitle.setText(mContent.getSubtitle());
                applyDelay(mContentSubtitle, mContent.getSubtitle());
            }

            if (!mContent.getContent().isEmpty()) {
                // The body is rendered as HTML, and any link tapped in it opens through
                // openWebView.
                UrlUtils.setTextViewHTML(mContentContent, mContent.getContent(), this::openWebView);

                applyDelay(mContentContent, mContent.getContent());
            }

            // The button passes empty text, so if scheduling fails the fallback only makes it
            // visible and never casts it to TextView.
            applyDelay(mButtonContribute, "");

            // Define event date

            String end = getString(StringResources.voucher_end_time) + " " + getDateResolved();
            if (!end.isEmpty()) {
                mEndDate.setText(end);
                applyDelay(mEndDate, end);
            }

            String url;
            boolean blur = true;

            // An image is blurred only when an icon also exists, because the icon is then shown
            // sharp as the brand logo on top of it. With only an icon, the icon fills the header
            // and blur stays true. With neither, the header is hidden.
            if (!mContent.getImage().isEmpty()) {
                url = mContent.getImage();
                blur = !mContent.getIcon().isEmpty();
                setProductImage(url, blur);
            } else if (!mContent.getIcon().isEmpty()) {
                url = mContent.getIcon();
                setProductImage(url, blur);
            }

            if (mContent.getImage().isEmpty() && mContent.getIcon().isEmpty())
                mImageLayout.setVisibility(View.GONE);

            // The logo loads into mBrandImageTarget, so its size is set in setBrandLayout and not
            // by the ImageView.
            if (!mContent.getIcon().isEmpty()) {
                // Load the brand image
                Picasso.get().load(mContent.getIcon()).into(mBrandImageTarget);
            } else {
                mBrandImageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call schedules a fade-in mCascade milliseconds later and then adds 150, so the views
     * appear in call order. With every field filled, the title fades in at 250, the subtitle at
     * 400, the body at 550, the button at 700 and the end date at 850. If the Handler cannot be
     * made, for instance on a thread without a Looper, the view is shown at once. It gets its text
     * when text is given and is made visible otherwise.
     */
    private void applyDelay(View view, String text) {
        try {
            Handler handler = new Handler();

            // Apply the delay
            handler.postDelayed(() -> fadeInView(view), mCascade);
            mCascade += 150;
        } catch (Exception e) {
            if (!text.isEmpty())
                AppUtils.setText((TextView) view, text);
            else
                view.setVisibility(View.VISIBLE);

            e.printStackTrace();
        }
    }

    static void fadeInView(View view) {
        Animations.fadeInAnimation(view);
    }

    /**
     * The date is built from the end date piece by piece: the day with pattern "EE", the
     * getDayOfYear value followed by ". ", the month with "MMM", the localized "at" string and the
     * time as "HH:mm".
     */
    private String getDateResolved() {
        return TimeUtils.getDay(mContent.getEnddate(), "EE") + " " + // ex. Mon
                TimeUtils.getDayOfYear(mContent.getEnddate()) + ". " +
                TimeUtils.getMonth(mContent.getEnddate(), "MMM") + " " + getString(StringResources.at) + " " +
                TimeUtils.getTime(mContent.getEnddate(), "HH:mm");
    }

    /**
     * Without settings the gradient runs from black at the bottom to transparent. With settings,
     * the colour is the dark primary colour for DARK, the text and icon colour for LIGHT, and the
     * theme background otherwise. GradientDrawable spaces its four stops evenly, so the bottom
     * third is solid, the middle third drops to 90% alpha and the top third fades out.
     */
    private GradientDrawable getGradient() {
        GradientDrawable bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.BLACK, Color.TRANSPARENT});

        if (mSettings != null) {
            ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors mColors = mSettings.getColors();
            int colorCode = ThemeColorUtils.getBackgroundColor(getContext());

            if (colorScheme.equals(ColorScheme.DARK)) {
                colorCode = mColors.getDark_primary_color();
            } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                colorCode = mColors.getText_icons_color();
            }

            bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{colorCode, colorCode, ColorUtils.adjustAlpha(colorCode, 0.9f), Color.TRANSPARENT});
        }
        return bottomGradient;
    }

    private void openWebView(String url) {
        WSFragmentActivity.launchWebView(mActivity, url, null, null);
    }

    public void onContributeClick(View view) {
        checkSession();
    }

    /*
     * Public methods
     * */

    public static WSGameFragment newInstance(Content content) {
        // Instance fragment
        WSGameFragment fragment = new WSGameFragment();
        // The field is set directly so that a fresh instance needs no JSON parsing.
        fragment.setContent(content);
        // A copy in the arguments outlives recreation through the empty constructor.
        Bundle args = new Bundle();
        args.putString("content", new Gson().toJson(content));
        fragment.setArguments(args);

        // Return instance
        return fragment;
    }

    public void setContent(Content content) {
        this.mContent = content;
    }

    /*
     * Private methods
     * */

    private void showMoreContent() {
        // The fade-out of the content block starts 50 ms later, and the fade-out's end callback
        // runs showFullContent.
        try {
            Handler handler = new Handler();

            // Apply the delay
            handler.postDelayed(this::fadeOutContentLayout, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fadeOutContentLayout() {
        Animations.fadeOutAnimation(mView.findViewById(WsUtilsViewIds.content_content_layout), this::showFullContent);
    }

    private void showFullContent() {
        // The line limit is lifted, and mCascade is reset to 100 so that the block reappears after
        // 100 ms instead of after the total built up during initUI.
        mContentContent.setMaxLines(Integer.MAX_VALUE);
        mCascade = 100;
        applyDelay(mView.findViewById(WsUtilsViewIds.content_content_layout), mContent.getContent());
    }

    private void participate() {
        // A value of 1 means the user already took part, so only the "already participated" dialog
        // is shown and no request is made.
        if (mContent.isParticipated() == 1) {
            mContent.createParticipatedDialog(mActivity,
                    AppUtils.getPoliteText(getContext(),
                            StringResources.polite_is_already_participated_dialog,
                            StringResources.is_already_participated_dialog));
        } else
            performCall();
    }

    private void performCall() {
        if (mContent != null) {
            mContent.participate(getContext(), new InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    // A null interaction counts as no result, and nothing changes. Setting the
                    // flag to 1 makes any later tap take the "already participated" branch without
                    // a new request.
                    if (interaction != null) {
                        mContent.setIsParticipated(1);
                        mContent.createParticipatedDialog(mActivity,
                                AppUtils.getPoliteText(mActivity,
                                        StringResources.polite_participate_dialog,
                                        StringResources.participate_dialog));

                        notifyViewObserver();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // Errors are only logged, and the user sees no message.
                    if (error != null)
                        Logger.e(TAG, error);
                }
            });
        }
    }

    private void setBrandLayout(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            RelativeLayout.LayoutParams brandLayoutParams = (RelativeLayout.LayoutParams) mBrandImageLayout.getLayoutParams();
            RelativeLayout.LayoutParams brandParams = (RelativeLayout.LayoutParams) mBrandImage.getLayoutParams();
            int screenSpace = 120;
            int defaultSize = 90;

            // A square bitmap gets a fixed 90 dp box. Other shapes are sized from the raw bitmap
            // pixels, not dp. A tall image is divided by 120/90, which is about three quarters. A
            // wide image is multiplied by 90/120 = 0.75, so 400x200 px becomes 300x150.
            if (width == height) {
                brandParams.width = AppUtils.convertDpToPixel(defaultSize);
                brandParams.height = AppUtils.convertDpToPixel(defaultSize);
            } else {
                if (height > width) {
                    float scale = (float) screenSpace / (float) defaultSize;
                    brandParams.height = (int) ((float) height / scale);
                    brandParams.width = (int) ((float) width / scale);
                } else {
                    float scale = (float) defaultSize / (float) screenSpace;
                    brandParams.height = (int) ((float) height * scale);
                    brandParams.width = (int) ((float) width * scale);
                }
            }

            // The frame is 10 dp larger than the logo in each dimension, which leaves a border
            // around it.
            brandLayoutParams.height = brandParams.height + AppUtils.convertDpToPixel(10);
            brandLayoutParams.width = brandParams.width + AppUtils.convertDpToPixel(10);

            mBrandImage.setLayoutParams(brandParams);
            mBrandImageLayout.setLayoutParams(brandLayoutParams);

            if (mBrandImage != null)
                mBrandImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkSession() {
        try {
            // An active session goes straight to participate. A stored token is refreshed first,
            // and a failed refresh opens the login screen. With no token the login screen opens at
            // once. If getInstance returns null, the tap does nothing.
            if (WsSession.isSessionActive(getContext())) {
                participate();
            } else if (Token.readToken(getContext()) != null) {
                WsSession session = WsSession.getInstance();
                if (session != null) {
                    session.refreshWorldShakingTokenRequest(new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String accessToken) {
                            participate();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            WSLoginActivity.launch(mActivity);
                        }
                    });
                }
            } else {
                WSLoginActivity.launch(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setProductImage(String url, boolean blur) {
        RequestCreator creator;

        if (blur) {
            creator = Picasso.get().load(url);
            creator.transform(new BlurTransformation(mActivity, 3, 2));
        } else {
            creator = Picasso.get().load(url);
        }

        // The image is loaded straight into the header view with no callback, so a failed load
        // leaves the placeholder bitmap set in onCreateView.
        creator.into(mImage, null);
    }

    private void notifyViewObserver() {
        // Only receivers registered with this app's LocalBroadcastManager for the
        // "ws_view_observer" action get the intent, and it carries no extras.
        if (mViewObserver != null) {
            Intent intent = new Intent("ws_view_observer");
            mViewObserver.sendBroadcast(intent);
        }
    }
}
