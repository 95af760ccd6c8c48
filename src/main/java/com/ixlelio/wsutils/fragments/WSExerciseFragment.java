/*
 * Shows one exercise: a blurred background, its title, text, points and end time, plus a panel
 * that slides up with a QR code for claiming the points. newInstance stores the content and the
 * top-margin flag. onCreateView binds the views and starts the blurred image load and the QR
 * request, then applies theme colours and fills the text through initUI. getQRCode and getKey
 * serialise a points Transaction with Gson and pass it to QrCodeTaskStarter, which reports back
 * through mQRCodeCallback. Between onStart and onStop a local broadcast receiver waits for
 * redeemed points, then closes the panel, shows a popup and adds the points to the stored total.
 */
package com.ixlelio.wsutils.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.BitmapLoadCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.QrCodeTaskStarter;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Points;
import com.ixlelio.wsutils.objects.Transaction;
import com.ixlelio.wsutils.popups.PointsPostedPopup;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import util.date.TimeUtils;
import jp.wasabeef.picasso.transformations.BlurTransformation;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WSExerciseFragment extends WSBaseFragment {
    private static final String TAG = WSExerciseFragment.class.getName();
    private ImageView mBackground;
    private ImageView mContentImage;
    private TextView mChallengeCount;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mPointsView;
    /**
     * Must be set through setContent or newInstance before onCreateView. setBluredImage, initUI
     * and getKey all dereference it, so a null here throws inside their try blocks.
     */
    private Content mContent;
    /**
     * The QR code's payload is filled into this object in getKey. The redeem receiver also uses it
     * to read and save the stored points total.
     */
    private Points mPoints = new Points();
    private DefaultSettings mSettings;
    private View mView;
    private View mPointsLayout;
    private TextView mContentContent;
    private Button mFinishButton;
    private TextView mEndTime;
    /**
     * When true, onCreateView pads the root view at the top by the margin that the settings report
     * for this context.
     */
    private boolean mHasTopMargin;
    private Button mCloseButton;
    private View mQRCodeLayout;
    private ImageView mQRCode;
    private TextView mLoadingMessage;
    private TextView mInfoText;
    private View mScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings singleton is read once here. Every theming step in onCreateView and
        // getGradient is skipped when it is null.
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_exercise, container, false);

        try {
            mBackground = mView.findViewById(WsUtilsViewIds.background);
            mScrollView = mView.findViewById(WsUtilsViewIds.scroll_view);
            mChallengeCount = mView.findViewById(WsUtilsViewIds.challenge_count);
            mContentImage = mView.findViewById(WsUtilsViewIds.content_image);
            mTitle = mView.findViewById(WsUtilsViewIds.title);
            mSubTitle = mView.findViewById(WsUtilsViewIds.sub_title);
            mPointsLayout = mView.findViewById(WsUtilsViewIds.points_layout);
            mPointsView = mView.findViewById(WsUtilsViewIds.points);
            mContentContent = mView.findViewById(WsUtilsViewIds.content_content);
            mFinishButton = mView.findViewById(WsUtilsViewIds.finish_button);
            // Opening the panel disables this button, and only hideQRCodeLayout enables it again,
            // so the panel cannot be started twice while it is open.
            mFinishButton.setOnClickListener(v -> showQRCodeLayout());
            mEndTime = mView.findViewById(WsUtilsViewIds.challenge_end_time);

            mCloseButton = mView.findViewById(WsUtilsViewIds.close_button);
            mCloseButton.setOnClickListener(v -> hideQRCodeLayout());
            mQRCodeLayout = mView.findViewById(WsUtilsViewIds.qr_code_layout);
            mQRCode = mView.findViewById(WsUtilsViewIds.qr_code);
            mLoadingMessage = mView.findViewById(WsUtilsViewIds.loading_message);
            mInfoText = mView.findViewById(WsUtilsViewIds.info_text);

            // Both calls start work whose result arrives later, through Picasso or
            // mQRCodeCallback, so they run before theming and text setup without waiting.
            setBluredImage();
            getQRCode();

            if (mSettings != null) {
                ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                AppColors appColors = mSettings.getSettings().getStyle().getColors();
                // The accent colour is drawn at 30% opacity behind the item for dark schemes and
                // at 90% for LIGHT or WHITE. In the light case the challenge labels also switch to
                // the text/icons colour.
                float alpha = 0.3f;
                if (colorScheme.equals(ColorScheme.LIGHT) || colorScheme.equals(ColorScheme.WHITE)) {
                    alpha = 0.9f;
                    mChallengeCount.setTextColor(appColors.getText_icons_color());
                    TextView challengeText = mView.findViewById(WsUtilsViewIds.challenge_exercise);
                    challengeText.setTextColor(appColors.getText_icons_color());
                    GradientDrawable drawable = (GradientDrawable) ResourcesCompat.getDrawable(getResources(),
                                                                                              R.drawable.button_background,
                                                                                              null);
                    if (drawable != null) {
                        // The stroke is 1dp converted to pixels by the screen density, so a
                        // density of 3 gives a 3px border in the primary colour.
                        float density = AppUtils.getScreenDensity(getResources());
                        drawable.setStroke((int) (1f * density), appColors.getPrimary_color());
                        mPointsLayout.setBackground(drawable);
                        int padding = 10;
                        int paddingLeft = 15;
                        // Keeps the text clear of the new border: 15dp left and right, 10dp top
                        // and bottom.
                        mPointsLayout.setPadding(AppUtils.convertDpToPixel(paddingLeft), AppUtils.convertDpToPixel(
                                padding), AppUtils.convertDpToPixel(paddingLeft), AppUtils.convertDpToPixel(padding));
                    }
                }
                int alphaDark = ColorUtils.adjustAlpha(appColors.getAccent_color(), alpha);
                mView.findViewById(WsUtilsViewIds.challenge_item_layout).setBackgroundColor(alphaDark);
                if (mHasTopMargin) {
                    mView.setPadding(0, mSettings.getTopMargin(getContext()), 0, 0);
                }

            }
            // The gradient is always applied. Without settings getGradient returns a plain
            // black-to-transparent fade.
            mView.findViewById(WsUtilsViewIds.bottom_layout).setBackground(getGradient());

            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    /**
     * Reverses showQRCodeLayout. The finish button is enabled at once, but the panel only turns
     * INVISIBLE when the slide-down ends. The close button stays disabled for the whole animation
     * so it cannot restart it.
     */
    public void hideQRCodeLayout() {
        mFinishButton.setEnabled(true);
        Animation anim = AnimationUtils.loadAnimation(getContext(), AnimationIds.slide_down);
        anim.setAnimationListener(new Animation.AnimationListener() {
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

            @Override
            public void onAnimationStart(Animation animation) {
                if (mCloseButton != null) {
                    mCloseButton.setEnabled(false);
                }
            }
        });

        // Fades the dimmed content from 10% back to full opacity, timed to the slide animation.
        // setFillAfter keeps the final alpha.
        Animation animAlpha = new AlphaAnimation(0.1f, 1);
        animAlpha.setFillAfter(true);
        animAlpha.setDuration(anim.getDuration());
        mScrollView.startAnimation(animAlpha);
        mView.findViewById(WsUtilsViewIds.bottom_layout).startAnimation(animAlpha);
        mQRCodeLayout.startAnimation(anim);
    }

    /**
     * The panel is set VISIBLE only in onAnimationEnd. The content behind it fades to 10% and,
     * through setFillAfter, stays dimmed until hideQRCodeLayout runs.
     */
    void showQRCodeLayout() {
        mFinishButton.setEnabled(false);
        Animation anim = AnimationUtils.loadAnimation(getContext(), AnimationIds.slide_up);
        anim.setAnimationListener(new Animation.AnimationListener() {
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

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        Animation animAlpha = new AlphaAnimation(1, 0.1f);
        animAlpha.setFillAfter(true);
        animAlpha.setDuration(anim.getDuration());
        mScrollView.startAnimation(animAlpha);
        mView.findViewById(WsUtilsViewIds.bottom_layout).startAnimation(animAlpha);
        mQRCodeLayout.startAnimation(anim);
    }

    /**
     * Loads the content image a second time into the background, blurred with radius 25 and
     * sampling 10. The load is skipped while the fragment has no context.
     */
    private void setBluredImage() {
        try {
            if (getContext() != null) {
                BlurTransformation transformation = new BlurTransformation(getContext(), 25, 10);
                RequestCreator creator = Picasso.get().load(mContent.getImage());
                creator.transform(transformation);
                creator.into(mBackground, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fallback is black fading to transparent. With settings, the colour starts as the theme
     * background; DARK replaces it with the dark primary colour and LIGHT with the text/icons
     * colour, while WHITE and any other scheme keep the theme background.
     */
    private GradientDrawable getGradient() {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                                                                 new int[]{Color.BLACK, Color.TRANSPARENT});
        if (mSettings != null) {
            ColorScheme colorScheme = mSettings.getColorScheme();
            AppColors appColors = mSettings.getColors();
            int backgroundColor = ThemeColorUtils.getBackgroundColor(getContext());
            if (colorScheme.equals(ColorScheme.DARK)) {
                backgroundColor = appColors.getDark_primary_color();
            } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                backgroundColor = appColors.getText_icons_color();
            }
            // The four colours are spread evenly from bottom to top. The bottom third is solid,
            // the middle fades to 90% alpha, and the top fades to transparent.
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                                                    new int[]{backgroundColor,
                                                              backgroundColor,
                                                              ColorUtils.adjustAlpha(backgroundColor, 0.9f),
                                                              Color.TRANSPARENT});
        }
        return gradientDrawable;
    }

    private void initUI() {
        try {
            mContent.setContent(mContent.getContent());
            // Position is zero-based, so position 0 is shown as "1.".
            AppUtils.setText(mChallengeCount, (mContent.getPosition() + 1) + ".");
            AppUtils.setText(mTitle, mContent.getTitle());
            AppUtils.setText(mSubTitle, mContent.getSubtitle());
            AppUtils.setText(mContentContent, mContent.getContent());
            String pointsText = getString(StringResources.num_points, mContent.getPoints().getInteraction());
            // Uses the singular string only for exactly 1 point. For example, 0 or 5 use the
            // plural form.
            if (mContent.getPoints().getInteraction() == 1) {
                pointsText = getString(StringResources.num_point, mContent.getPoints().getInteraction());
            }
            mPointsView.setText(pointsText);
            String endTime = getString(StringResources.task_end_time) + " " + getDateResolved();
            if (!endTime.isEmpty()) {
                mEndTime.setText(endTime);
            }

            // The foreground image is loaded only for a non-empty URL. A null image throws and is
            // caught below.
            if (!mContent.getImage().isEmpty()) {
                Picasso.get().load(mContent.getImage()).into(mContentImage, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the label from the end date in this order: weekday with pattern EE, the TimeUtils day
     * value followed by ". ", the MMM month, the localised "at" word and the 24-hour HH:mm time.
     */
    private String getDateResolved() {
        String dateStart = TimeUtils.getDay(mContent.getEnddate(), "EE") + " ";
        dateStart += TimeUtils.getDayOfYear(mContent.getEnddate()) + ". ";
        dateStart += TimeUtils.getMonth(mContent.getEnddate(), "MMM") + " ";
        dateStart += getString(StringResources.at) + " ";
        dateStart += TimeUtils.getTime(mContent.getEnddate(), "HH:mm");
        return dateStart;
    }

    /**
     * The QR request runs only when a network is available. Offline, a toast shows the message and
     * both the QR image and the loading text are hidden.
     */
    private void getQRCode() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            getKey();
        } else {
            ToastUtils.showToast(mActivity, StringResources.qr_generator_no_network_connection);
            mLoadingMessage.setText(StringResources.qr_generator_no_network_connection);
            mQRCode.setVisibility(View.GONE);
            mLoadingMessage.setVisibility(View.GONE);
        }
    }

    // Builds the points transaction and hands it to the QR code generator.
    private void getKey() {
        // The payload combines the session access token, the stored virtual user key, the content
        // id, the app id, the fixed type post_points and the content's interaction points. It is
        // wrapped in a Transaction before being serialised to JSON.
        mPoints.setTarget_access_token(WsSession.getInstance().getAccessToken());
        SharedPreferences sharedPreferences;
        sharedPreferences = mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE);
        String key = sharedPreferences.getString("virtual_user_key", "");
        mPoints.setTarget_virtual_user_key(key);
        mPoints.setContent_id(mContent.getId());
        mPoints.setTarget_subapp_id(App.readAppID(getContext()));
        mPoints.setType("post_points");
        int interaction = mContent.getPoints().getInteraction();
        mPoints.setInteraction(interaction);
        Transaction transaction = new Transaction();
        transaction.setPoints(mPoints);
        String data = new Gson().toJson(transaction);
        // The generated bitmap, or a failure, comes back through mQRCodeCallback.
        new QrCodeTaskStarter(mActivity, data, mQRCodeCallback);
    }

    /**
     * Returns the "error" field from a JSON response. It returns an empty string when the field is
     * absent or the text cannot be parsed as JSON.
     */
    private String getError(String result) {
        try {
            JSONObject key_json = new JSONObject(result);
            if (key_json.has("error")) {
                String error = key_json.getString("error");
                return error;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shows the message in the info text, hides the loading text and replaces the QR image with a
     * tinted forbidden icon.
     */
    private void handleError(String error) {
        AppUtils.setText(mInfoText, error);
        mLoadingMessage.setVisibility(View.GONE);
        ThemeColorUtils.setProminentIconColor(getContext(), mQRCode, R.drawable.ic_icon_forbidden);
    }

    /**
     * Receives the result of QrCodeTaskStarter. On error both the QR image and the message are
     * hidden. On success the bitmap is shown and the message becomes the QR description, in the
     * wording chosen by AppUtils.getPoliteText.
     */
    private BitmapLoadCallback mQRCodeCallback = new BitmapLoadCallback() {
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

        @Override
        public void onSuccess(Bitmap bitmap) {
            try {
                mLoadingMessage.setVisibility(View.GONE);
                mQRCode.setImageBitmap(bitmap);
                // The loading message is hidden on the line above before its text is replaced, so
                // the new description is set but not shown.
                String description = AppUtils.getPoliteText(getContext(),
                                                   StringResources.polite_qr_generator_description,
                                                   StringResources.qr_generator_description);
                mLoadingMessage.setText(description);
                mQRCode.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setContent(Content content) {
        mContent = content;
    }

    // Receives redeemed points, closes the QR code and stores the new total.
    private BroadcastReceiver mFireBaseRedeemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The extra defaults to 0 when missing, and only a positive amount counts as a
                // redemption. The new total is the received points plus the stored total: 5
                // received with 20 stored saves 25.
                int points = intent.getIntExtra("points", 0);
                if (points > 0) {
                    hideQRCodeLayout();
                    showPopup(points);
                    points = points + mPoints.getPoints(getContext());
                    mPoints.savePoints(context, points);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Overwrites the content's interaction value with the redeemed amount so the popup shows that
     * amount. Closing the popup calls onBackPressed, which finishes the activity.
     */
    private void showPopup(int points) {
        mContent.getPoints().setInteraction(points);
        PointsPostedPopup addPopup = PointsPostedPopup.newInstance(mActivity, mView, mContent, this::onBackPressed);
        addPopup.createPopUpWindow();

    }

    /**
     * After the base handling, finishes the host activity unless it is already finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is active only while the fragment is started. Redemptions broadcast while
        // it is stopped are not received.
        registerFireBaseReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterFireBaseReceiver();

    }

    private void registerFireBaseReceiver() {
        // This action must match the one used by the sender of the local redeem broadcast.
        IntentFilter fireBasefilter = new IntentFilter("ws_firebase_action_redeem");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFireBaseRedeemReceiver, fireBasefilter);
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

    /**
     * Both values are set on the new instance before it is attached, so they are in place when
     * onCreateView reads them.
     */
    public static WSExerciseFragment newInstance(Content content, boolean hasTopMargin) {
        WSExerciseFragment fragment = new WSExerciseFragment();
        fragment.setContent(content);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }
}
