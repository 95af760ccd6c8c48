/*
 * Shows one Content record as a location page: a header image, title, subtitle, HTML body,
 * address, opening times, extra content blocks, and phone, mail, map and website buttons. The
 * fragment either receives the Content directly or gets an ID and fetches the Content through
 * WsApi when it resumes. onCreateView inflates the layout once, binds the views, applies the
 * color-scheme styling and adds any extra content that is already known. onResume then calls
 * getContent, which fetches if needed and always ends in initUI, which fills the bound views from
 * mContent. The click listeners read mContent at click time, animate their button, and then launch
 * an intent.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.AdditionalContent;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.widgets.WSOpeningTimesViewPager;
import com.ixlelio.wsutils.WsApi;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import androidx.core.content.res.ResourcesCompat;

import java.util.Map;
import androidx.collection.ArrayMap;

public class WSLocationFragment extends WSBaseFragment {
    private static final String TAG = WSLocationFragment.class.getName();
    /**
     * Root view cached across onCreateView calls, so the hierarchy is inflated and bound only once
     * per fragment instance.
     */
    private View mView;
    private View mFloatingHeader;
    private View mContentLayout;
    private ImageView mContentImage;
    private TextView mContentTitle;
    private TextView mContentSubTitle;
    private TextView mContentContent;

    /**
     * Main opening-times pager. setupOpeningTimesViewPager hides it when there are no openings or
     * when additionalContentOnly is set.
     */
    private WSOpeningTimesViewPager openingTimesViewPager;

    private TextView mStreet;
    private TextView mPostalNumber;
    private TextView mCity;
    private TextView mDescription;

    private Button mButtonPhone;
    private Button mButtonMail;
    private Button mButtonMap;
    private Button mButtonWebsite;

    private LinearLayout mContactLayout;
    private LinearLayout mAdditionalContentWrapper;
    private View mImageLayout;
    private View mOverlayBottom;
    /**
     * Read in onCreate. The theming in onCreateView and getBottomGradient null-check it, but
     * formatOpeningTimes dereferences it directly.
     */
    private DefaultSettings mSettings;
    private boolean mHasTopMargin = false;
    /**
     * Used only while mContent is null, as the parent_id of the fetch in getContent.
     */
    private String mContentID;
    private Content mContent;
    /**
     * When true, the main HTML body and the main opening-times pager are hidden, so only the
     * additional content blocks are shown.
     */
    private boolean additionalContentOnly;
    /**
     * Keeps the Picasso Target strongly reachable while the load runs. Picasso holds targets only
     * weakly, so an anonymous target with no other reference could be collected before its
     * callbacks fire.
     */
    private Target mImageTarget;

    /**
     * Rotates the mail button a full turn, then opens a Gmail share addressed to the content's
     * e-mail. 5000 ms later it rotates the button back to 0. The share is skipped if the content
     * has not arrived yet.
     */
    private View.OnClickListener mOnMailClickListener = (view) -> Animations.rotateAnimation(mButtonMail, 360, () -> {
        if (mContent != null) {
            ShareUtils.shareTextOnGMail(mActivity, "", mContent.getEMail(), "");
        }
        try {
            new android.os.Handler().postDelayed(() -> Animations.rotateAnimation(mButtonMail, 0), 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    });

    /**
     * Rotates the phone button to 55 degrees and back, and only then opens the dialer. ACTION_DIAL
     * pre-fills the number (for example "tel:123" for "123") without placing the call. The
     * resolveActivity check skips startActivity when no app can handle the intent, which would
     * otherwise throw.
     */
    private View.OnClickListener mOnPhoneClickListener = (view) -> Animations.rotateAnimation(mButtonPhone, 55, () -> Animations.rotateAnimation(mButtonPhone, 0, () -> {
        if (mContent != null && getContext() != null) {
            PackageManager packageManager = getContext().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mContent.getPhoneNumber()));
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent);
            }
        }
    }));

    /**
     * Calls recolorAnimation on the interaction row with the map button and true, then starts the
     * map for the content. After 2000 ms it repeats the call with false. The flag is the only
     * difference between the two calls.
     */
    private View.OnClickListener mOnMapClickListener = (view) -> Animations.recolorAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.interaction_layout), mButtonMap, true, () -> {
        if (mContent != null) {
            WSMapFragment.startGoogleMap(mActivity, mContent);
        }
        new android.os.Handler().postDelayed(() -> Animations.recolorAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.interaction_layout), mButtonMap, false, null), 2000);
    });

    /**
     * Opens the first URL whose type is "infos" and whose link is non-empty, then rotates the
     * button back after 5 seconds. Any exception, such as a null mContent or a failing
     * startActivity, is caught and printed, and the rotate-back is then never posted.
     */
    private View.OnClickListener mOnWebsiteClickListener = (view) -> Animations.rotateAnimation(mButtonWebsite, 360, () -> {
        try {
            for (Content.URL url: mContent.getUrls()) {
                if (url.getType().equals("infos") && !url.getLink().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.getLink()));
                    startActivity(intent);
                    break;
                }
            }
            new android.os.Handler().postDelayed(() -> Animations.rotateAnimation(mButtonWebsite, 0), 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    });

    /**
     * Builds a fragment that already holds its Content. mContentID stays null, so onResume skips
     * the fetch and goes straight to initUI.
     */
    public static WSLocationFragment newInstance(Content pContent, boolean pHasTopMargin, boolean pAdditionalContentOnly) {
        WSLocationFragment locationFragment = new WSLocationFragment();
        locationFragment.additionalContentOnly = pAdditionalContentOnly;
        locationFragment.setContent(pContent);
        locationFragment.setHasTopMargin(pHasTopMargin);
        return locationFragment;
    }

    /**
     * Builds a fragment that has only an ID. mContent stays null, so the first onResume fetches
     * the Content with this ID as parent_id. additionalContentOnly keeps its default of false.
     */
    public static WSLocationFragment newInstance(String pContentID, boolean pHasTopMargin) {
        WSLocationFragment locationFragment = new WSLocationFragment();
        locationFragment.setContentID(pContentID);
        locationFragment.setHasTopMargin(pHasTopMargin);
        return locationFragment;
    }

    /**
     * Shrinks v from its current measured height to nothing, then sets it to GONE on the last
     * frame instead of leaving it at height 0. Example: initialHeight 300 px at density 2.0 gives
     * 150 ms, and at interpolatedTime 0.5 the height is 300 - 150 = 150 px.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        // willChangeBounds returns true because each frame rewrites the layout height and requests
        // a new layout pass. The duration is pixels divided by density; the int cast truncates it,
        // and a zero-height view gets a zero duration.
        Animation anim = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        anim.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(anim);
    }

    /**
     * Measures v at its parent's current width (exact) with unbounded height to find its natural
     * height, so v must already have a laid-out parent. It then grows v from 1 px. Example:
     * targetHeight 400 px at density 2.5 gives 160 ms, and at 0.25 the height is 100 px.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT rather than the measured pixel
                // value, so later content changes can still resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        anim.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(anim);
    }

    public boolean hasTopMargin() {
        return mHasTopMargin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment lifecycle runs onCreate before onCreateView, so the settings singleton is
        // available to the theming code there.
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only on the first call. Later calls return the cached view even if the container
        // differs. If an exception is thrown, mView may be null or only partly set up.
        if (mView == null) {
            try {
                mView = inflater.inflate(R.layout.fragment_location, container, false);

                mFloatingHeader = mView.findViewById(WsUtilsViewIds.floating_header);
                mContentLayout = mView.findViewById(WsUtilsViewIds.content_layout);
                mContentImage = mView.findViewById(WsUtilsViewIds.image);
                mContentTitle = mView.findViewById(WsUtilsViewIds.content_title);
                mContentSubTitle = mView.findViewById(WsUtilsViewIds.content_subtitle);
                mContentContent = mView.findViewById(WsUtilsViewIds.content_content);
                mOverlayBottom = mView.findViewById(WsUtilsViewIds.image_overlay_bottom);
                openingTimesViewPager = mView.findViewById(WsUtilsViewIds.openingtimes_viewpager);
                mButtonMap = mView.findViewById(WsUtilsViewIds.button_map);
                mImageLayout = mView.findViewById(WsUtilsViewIds.image_layout);

                // Derives the image height from the width at a 1.71 ratio. Example: mWidth 1080
                // gives 631 after truncation. onBitmapLoaded uses it for the image area and the
                // bottom overlay uses a third of it.
                mHeight = (int) (mWidth / 1.71f);

                // Styling per scheme: BLACK gets a radial gradient and a dark overlay, DARK gets
                // white texts and a middle gradient, LIGHT hides the top gradient, and WHITE
                // colors the title with the primary color. Any other scheme gets no change here.
                if (mSettings != null) {
                    ThemeColorUtils.setFontType(mContentTitle, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
                    if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                        RadialGradientDrawable gradient = new RadialGradientDrawable(mActivity);
                        mView.findViewById(WsUtilsViewIds.gradient).setBackground(gradient);
                        mView.findViewById(WsUtilsViewIds.overlay).setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99, null));
                    } else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                        mContentTitle.setTextColor(Color.WHITE);
                        mContentSubTitle.setTextColor(Color.WHITE);
                        mContentContent.setTextColor(Color.WHITE);
                        ThemeColorUtils.setMiddleGradient(mView.findViewById(WsUtilsViewIds.gradient));
                    } else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                        mView.findViewById(WsUtilsViewIds.top_gradient).setVisibility(View.GONE);
                    } else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.WHITE)) {
                        mContentTitle.setTextColor(mSettings.getSettings().getStyle().getColors().getPrimary_color());
                    }
                }
                ThemeColorUtils.setTextSizeSP(mContentContent, 17, mActivity);
                // Places the fading overlay across the full width and one third of the image
                // height. Example: with mHeight 631 it is 210 px tall.
                mOverlayBottom.setBackground(getBottomGradient());
                RelativeLayout.LayoutParams holder = (RelativeLayout.LayoutParams) mOverlayBottom.getLayoutParams();
                holder.height = mHeight/3;
                holder.width = mWidth;
                mOverlayBottom.setLayoutParams(holder);

                mStreet = mView.findViewById(WsUtilsViewIds.content_street);
                mPostalNumber = mView.findViewById(WsUtilsViewIds.content_postalnumber);
                mCity = mView.findViewById(WsUtilsViewIds.content_city);
                mDescription = mView.findViewById(WsUtilsViewIds.content_description);
                mButtonPhone = mView.findViewById(WsUtilsViewIds.button_phone);
                mButtonMail = mView.findViewById(WsUtilsViewIds.button_mail);
                mButtonWebsite = mView.findViewById(WsUtilsViewIds.button_website);
                mContactLayout = mView.findViewById(WsUtilsViewIds.layout_content_contact);

                // The listeners are attached before any content is shown. The phone, mail and map
                // actions check mContent at click time, so clicking them before a fetch completes
                // launches nothing.
                mButtonPhone.setOnClickListener(mOnPhoneClickListener);
                mButtonMail.setOnClickListener(mOnMailClickListener);
                mButtonWebsite.setOnClickListener(mOnWebsiteClickListener);
                mButtonMap.setOnClickListener(mOnMapClickListener);

                mAdditionalContentWrapper = mView.findViewById(WsUtilsViewIds.layout_additional_content);
                // This reads mContent directly. Content fetched by ID later adds its additional
                // content when the fetch succeeds.
                if (mContent != null) {
                    setAdditionalContent(mContent.getAdditionalContent());
                }
                // Hides the main body text view. initUI still sets its HTML, but the view stays
                // GONE.
                if (additionalContentOnly) {
                    mContentContent.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume. The fetch repeats only while mContent is null, so a failed
            // fetch is retried on the next resume. Otherwise initUI re-applies the content and
            // replays the fade-in each time.
            getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches by ID when no Content is held; otherwise it goes straight to initUI. The additional
     * content is appended only on the fetch path, because onCreateView already appended it when
     * the Content was supplied up front.
     */
    private void getContent() {
        if (mContent == null && mContentID != null) {
            // Request parameters for the content pool. The ID is sent under the key parent_id.
            ArrayMap params = new ArrayMap();
            params.put("parent_id", mContentID);
            WsApi.getContentPool(getContext(), params, new ThrowableCallback<Content>() {
                @Override
                public void onSuccess(Content content) {
                    // mContent is assigned even if the result is null; in that case initUI does
                    // nothing and the next resume fetches again. The wrapper check covers a
                    // callback that arrives before onCreateView has bound the views.
                    mContent = content;
                    try {
                        if (mAdditionalContentWrapper != null && mContent != null) {
                            setAdditionalContent(mContent.getAdditionalContent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    initUI();
                }

                @Override
                public void onError(Throwable throwable) {
                    // On failure nothing is shown and mContent stays null.
                    throwable.printStackTrace();
                }
            });
        } else {
            initUI();
        }
    }

    /**
     * Appends one view per entry in the map's iteration order and never clears the wrapper, so
     * calling it twice duplicates the blocks. "htmlpages" entries become a title plus HTML text
     * block. "openingtimes" entries become a titled pager, but only if they have at least one
     * opening. Entries of any other type are skipped.
     */
    private void setAdditionalContent(AdditionalContent pAdditionalContent) {
        for(Map.Entry<String, Content> additionalContent : pAdditionalContent.getAdditionalContent().entrySet()) {

            LayoutInflater inflater = LayoutInflater.from(mActivity);
            Content content = additionalContent.getValue();
            String contentType = content.getType();

            if (contentType.equals("htmlpages")) {
                // The layout is inflated with a null root, so its root layout_* attributes are
                // dropped. addView then gives it the wrapper's default layout params.
                ConstraintLayout lv = (ConstraintLayout) inflater.inflate(R.layout.view_locationfragment_additionalcontent, null, false);
                mAdditionalContentWrapper.addView(lv);

                TextView tv_title = lv.findViewById(WsUtilsViewIds.additional_content_title);
                ThemeColorUtils.setFontType(tv_title, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
                ThemeColorUtils.setTextSize(tv_title, 28, mActivity);
                tv_title.setTextColor(ThemeColorUtils.getTitleTextColor(getContext()));
                tv_title.setText(content.getTitle());

                TextView tv_content = lv.findViewById(WsUtilsViewIds.additional_content_content);
                ThemeColorUtils.setTextSizeSP(tv_content, 17, mActivity);
                tv_content.setTextColor(ThemeColorUtils.getTitleTextColor(getContext()));
                content.setHtmlContentInTextView(tv_content);
            } else if (contentType.equals("openingtimes")) {
                // An opening-times entry with an empty openings list adds nothing, not even its
                // title.
                if (content.getContentTimes().getOpenings().size() > 0) {
                    ConstraintLayout lv = (ConstraintLayout) inflater.inflate(R.layout.view_openingtimes_viewpager, null, false);
                    formatOpeningTimes(lv, content.getTitle());
                    WSOpeningTimesViewPager ll =  lv.findViewById(WsUtilsViewIds.openingtimes_viewpager);
                    ll.setContent(mActivity, content.getContentTimes().getOpenings());
                    mAdditionalContentWrapper.addView(lv);
                }
            }
        }
    }

    /**
     * Shows and styles the opening-times title found inside pVw. This is either a freshly inflated
     * additional block or the whole fragment view, for the main pager. The title is colored with
     * the theme's dark primary color.
     */
    private void formatOpeningTimes(View pVw, String pTitle) {
        TextView tv_title = pVw.findViewById(WsUtilsViewIds.openingtimes_viewpager_title);
        tv_title.setVisibility(View.VISIBLE);
        ThemeColorUtils.setFontType(tv_title, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
        ThemeColorUtils.setTextSize(tv_title, 28, mActivity);
        tv_title.setTextColor(mSettings.getSettings().getStyle().getColors().getDark_primary_color());
        tv_title.setText(pTitle);
    }

    /**
     * Does nothing when mContent is null. Every step runs inside one try block, so the first
     * exception stops the remaining view setup for this pass.
     */
    private void initUI() {
        if (mContent != null) {
            try {
                if (mContent.getImage() != null && !mContent.getImage().isEmpty()) {
                    // Skips the image load when the fragment has no context; the image area then
                    // keeps its current visibility.
                    if (getContext() != null) {
                        Picasso.get()
                                .load(mContent.getImage())
                                .into(mImageTarget = new Target() {
                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                        if (mContentImage != null) {
                                            mContentImage.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        if (bitmap != null) {
                                            // A loaded bitmap sizes the image area to mWidth by
                                            // mHeight and is center-cropped to fill it.
                                            RelativeLayout.LayoutParams holder = (RelativeLayout.LayoutParams) mImageLayout.getLayoutParams();
                                            holder.height = mHeight;
                                            holder.width = mWidth;

                                            mContentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            mImageLayout.setLayoutParams(holder);

                                            if (mContentImage != null) {
                                                mContentImage.setImageBitmap(bitmap);
                                                mContentImage.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        if (mContentImage != null) {
                                            mContentImage.setVisibility(View.GONE);
                                        }
                                    }
                                });
                    }
                } else {
                    // With no image URL, the whole image area is removed rather than only the
                    // ImageView.
                    mImageLayout.setVisibility(View.GONE);
                }

                AppUtils.setText(mContentTitle, mContent.getTitle());
                AppUtils.setText(mContentSubTitle, mContent.getSubtitle());
                // An empty body hides only the divider under it; the body text is still set below.
                if (mContent.getContent().isEmpty()) {
                    if (mView != null) {
                        mView.findViewById(WsUtilsViewIds.content_divider).setVisibility(View.GONE);
                    }
                }
                mContent.setHtmlContentInTextView(mContentContent);

                // opening times
                setupOpeningTimesViewPager();

                // The address block is hidden only when street, postal code and city are all
                // empty; any one value keeps it visible.
                if (mContent.getStreet().isEmpty() && mContent.getPostalCode().isEmpty() && mContent.getCity().isEmpty()) {
                    mContactLayout.setVisibility(View.GONE);
                }
                mStreet.setText(mContent.getStreet());
                mPostalNumber.setText(mContent.getPostalCode());
                mCity.setText(mContent.getCity());

                // INVISIBLE keeps the row's space in the layout. The row fades in after 400 ms.
                mView.findViewById(WsUtilsViewIds.interaction_layout).setVisibility(View.INVISIBLE);
                new android.os.Handler().postDelayed(() -> Animations.fadeInAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.linear_content_layout), mView.findViewById(WsUtilsViewIds.interaction_layout), null), 400);
                // isGlobalPhoneNumber returns false for an empty string, so in effect the button
                // shows whenever the number is non-empty. Example: "" hides it, while "abc"
                // enables it.
                if (!mContent.getPhoneNumber().isEmpty() || PhoneNumberUtils.isGlobalPhoneNumber(mContent.getPhoneNumber())) {
                    mButtonPhone.setEnabled(true);
                } else {
                    mButtonPhone.setEnabled(false);
                    mButtonPhone.setVisibility(View.GONE);
                }
                // Shown when either coordinate is non-zero or a location name exists. Example:
                // latitude 0, longitude 0 and an empty name hides it.
                if (mContent.getLongitude() != 0D || mContent.getLatitude() != 0D || !mContent.getLocationname().isEmpty()) {
                    mButtonMap.setEnabled(true);
                } else {
                    mButtonMap.setEnabled(false);
                    mButtonMap.setVisibility(View.GONE);
                }
                if (!mContent.getEMail().isEmpty()) {
                    mButtonMail.setEnabled(true);
                } else {
                    mButtonMail.setVisibility(View.GONE);
                    mButtonMail.setEnabled(false);
                }
                // With a non-empty URL list, the button is only ever enabled here, when an "infos"
                // link exists. Otherwise it keeps the enabled state and visibility it already had.
                // Only a null or empty list hides it.
                if (mContent.getUrls() != null && mContent.getUrls().size() > 0) {
                    for (Content.URL url: mContent.getUrls()) {
                        if (url.getType().equals("infos") && !url.getLink().isEmpty()) {
                            mButtonWebsite.setEnabled(true);
                        }
                    }
                } else {
                    mButtonWebsite.setEnabled(false);
                    mButtonWebsite.setVisibility(View.GONE);
                }
                // The contact divider is hidden only when phone, mail and website are all
                // disabled; the map button is not taken into account.
                if (!mButtonPhone.isEnabled() && !mButtonMail.isEnabled() && !mButtonWebsite.isEnabled()) {
                    if (mView != null) {
                        mView.findViewById(WsUtilsViewIds.contact_divider).setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires mContent to be set. Passing mView to formatOpeningTimes makes the title lookup
     * search the whole fragment layout, and the title text comes from a string resource.
     */
    private void setupOpeningTimesViewPager() {
        if (mContent.getContentTimes().getOpenings().size() == 0 || additionalContentOnly) {
            openingTimesViewPager.setVisibility(View.GONE);
        } else {
            openingTimesViewPager.setVisibility(View.VISIBLE);
            openingTimesViewPager.setContent(mActivity, mContent.getContentTimes().getOpenings());
            // view, title
            formatOpeningTimes(mView, getResources().getString(StringResources.openingtimes));
        }
    }

    /**
     * Each branch builds a bottom-to-top fade with five stops, from a solid color to transparent.
     * WHITE and BLACK use fixed colors and resources. DARK uses the primary color at alpha 0.5,
     * 0.3 and 0.1, and any other scheme uses the text/icons color the same way. Without settings
     * it falls back to a two-stop black-to-transparent fade.
     */
    private GradientDrawable getBottomGradient() {
        if (mSettings != null) {
            if (mSettings.getColorScheme().equals(ColorScheme.WHITE)) {
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                        Color.WHITE,
                        ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent99, null),
                        ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent33, null),
                        ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent11, null),
                        Color.TRANSPARENT
                });
            } else if (mSettings.getColorScheme().equals(ColorScheme.BLACK)) {
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                        Color.BLACK,
                        ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99, null),
                        ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent33, null),
                        ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent11, null),
                        Color.TRANSPARENT
                });
            } else if (mSettings.getColorScheme().equals(ColorScheme.DARK)) {
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                        mSettings.getSettings().getStyle().getColors().getPrimary_color(),
                        ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.5f),
                        ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.3f),
                        ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.1f),
                        Color.TRANSPARENT
                });
            } else {
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                        mSettings.getSettings().getStyle().getColors().getText_icons_color(),
                        ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.5f),
                        ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.3f),
                        ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.1f),
                        Color.TRANSPARENT
                });
            }
        }
        return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                Color.BLACK,
                Color.TRANSPARENT
        });
    }

    /**
     * Changes what the next initUI shows, but not the additional content blocks, which are only
     * added in onCreateView or after a fetch.
     */
    public void setContent(Content pContent) {
        mContent = pContent;
    }

    /**
     * Has an effect only while no Content is set, because getContent checks mContent first.
     */
    public void setContentID(String pContentID) {
        mContentID = pContentID;
    }

    public void setHasTopMargin(boolean pHasTopMargin) {
        mHasTopMargin = pHasTopMargin;
    }

}
