/*
 * Shows one sponsor entry as a card and opens its target when the card is tapped. The layout is
 * inflated once and the view references are cached. updateUI then fills them from mSponsor, using
 * colors from DefaultSettings. A tap on the scroll view goes to resolveClickEvent, which picks a
 * destination from the sponsor's type and URL. Both methods do nothing while mSponsor is null.
 * onCreate must run before onCreateView, because the top-margin padding reads mSettings.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;


import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSEmbeddedVideoActivity;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Sponsor;
import com.squareup.picasso.Picasso;

import androidx.core.content.res.ResourcesCompat;

import java.util.Map;


public class WSAdsFragment extends WSBaseFragment {

    private static final String TAG = WSAdsFragment.class.getName();
    private View mView;
    private ScrollView mScrollView;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mContentTitle;
    private TextView mDisplayName;
    private TextView mRedirectUrl;
    private TextView mDescription;
    private TextView mButton;
    private DefaultSettings mSettings;
    private Sponsor mSponsor;
    private View mBackground;

    /**
     * Read only in onCreateView, and only on the first inflation, so it has to be set before the
     * view is created.
     */
    private boolean mHasTopMargin = false;

    /**
     * Sets the flag on the instance before the fragment is attached, so the first onCreateView
     * sees it.
     */
    public static WSAdsFragment newInstance(boolean hasTopMargin) {
        WSAdsFragment wsAdsFragment = new WSAdsFragment();
        wsAdsFragment.setHasTopMargin(hasTopMargin);
        return wsAdsFragment;
    }

    public void setHasTopMargin(boolean mHasTopMargin) {
        this.mHasTopMargin = mHasTopMargin;
    }

    /**
     * Ends by refreshing the cached views from whatever mSponsor holds at that moment.
     */
    private void getSponsor() {
        Map<String, String> params = new ArrayMap<>();

        updateUI();
    }

    /**
     * The tapped view is ignored; every tap on the scroll view goes through the same routing.
     */
    void handleScrollClick(View scroll) {
        resolveClickEvent();
    }

    private void openLinkInFacebookApp(Content content) {
        try {

            if (getContext() != null) {
                PackageManager packageManager = getContext().getPackageManager();
                Uri uri = Uri.parse(content.getContent());
                // Throws when the package is not installed; the catch below then falls back to the
                // in-app HTML view.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
                if (applicationInfo.enabled) {
                    uri = Uri.parse("fb://facewebmodal/f?href=" + content.getContent());
                }
                Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(myIntent);
            } else {
                WSFragmentActivity.launchHTMLContent(mActivity, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
            WSFragmentActivity.launchHTMLContent(mActivity, content);
        }
    }

    /**
     * Type strings are compared case-sensitively. Types other than "URL" and "PAG" are ignored.
     */
    private void resolveClickEvent() {
        if (mSponsor == null) {
            return;
        }
        if (mSponsor.getType().equals("URL")) {
            Content content = new Content();
            content.setType("url");
            content.setContent(mSponsor.getContent_url());

            // Store links go straight to an ACTION_VIEW intent, ahead of all Facebook handling.
            if (content.getContent().startsWith("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(content.getContent()));
                startActivity(intent);
            } else {
                // This test comes before the app check, so Facebook links containing "video"
                // always open in the embedded player, even when the Facebook app is installed.
                if (content.getContent().contains("facebook.com") && content.getContent().contains("video")) {
                    WSEmbeddedVideoActivity.launch(mActivity, mView, content.getContent());
                } else {
                    if (content.getContent().contains("facebook.com") && ShareUtils.isPackageInstalled(getContext(), "com.facebook.katana")) {
                        openLinkInFacebookApp(content);
                    } else {
                        WSFragmentActivity.launchLink(mActivity, mSponsor.getContent_url());
                    }
                }
            }
        } else if (mSponsor.getType().equals("PAG")) {
            // Page sponsors carry a JSON description that the opener turns into a screen.
            new WorldShakingAppOpener(mActivity).openObjectFromJSON(mSponsor.getWSPage());
        }
    }

    private void updateUI() {
        if (mSponsor != null) {
            // The title view and the content-title view both receive the content title.
            AppUtils.setText(mTitle, mSponsor.getContentTitle());
            AppUtils.setText(mDescription, mSponsor.getDescription());
            AppUtils.setText(mButton, mSponsor.resolveCallToAction(getResources()));
            AppUtils.setText(mRedirectUrl, mSponsor.getRedirectUrlDisplay());
            AppUtils.setText(mContentTitle, mSponsor.getContentTitle());
            String sponsorFrom = mSponsor.getFromDisplayName();
            // Sponsored entries get the dot string and then the sponsor string appended after the
            // display name, with spaces between them.
            if (mSponsor.getSponsoredFlag()) {
                sponsorFrom = sponsorFrom + " " + getString(StringResources.dot)
                        + " " + getString(StringResources.sponsor);
            }
            AppUtils.setText(mDisplayName, sponsorFrom);

            // An empty image URL hides the image view. Otherwise Picasso loads it asynchronously
            // with no callback.
            if (!mSponsor.getContent().isEmpty()) {
                Picasso.get().load(mSponsor.getContent()).into(mImage, null);
            } else {
                mImage.setVisibility(View.GONE);
            }

            if (mSettings != null) {
                AppColors appColors = mSettings.getColors();
                ColorScheme colorScheme = mSettings.getColorScheme();

                mBackground.setBackgroundColor(appColors.getAd_background_Color());

                // Starts from the general text/icon color. Under the WHITE or LIGHT scheme it is
                // replaced by the ad's primary text color.
                int textColor = appColors.getText_icons_color();

                if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)) {
                    textColor = appColors.getAd_primary_text_color();
                }
                try {
                    // The cast fails if round_corners is not a GradientDrawable; the catch then
                    // leaves the button's default background in place.
                    GradientDrawable shape = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.round_corners, null);
                    if (shape != null) {
                        // DST_ATOP fills the shape with the text color while keeping its outline.
                        // The 2dp stroke in the background color separates it from the card.
                        shape.setColorFilter(textColor, PorterDuff.Mode.DST_ATOP);
                        shape.setStroke(AppUtils.convertDpToPixel(2), appColors.getAd_background_Color());
                        mButton.setBackground(shape);
                        // The padding is 10dp vertically and 30dp horizontally, converted to
                        // pixels for the current density.
                        int buttonPadding = AppUtils.convertDpToPixel(10);
                        int paddingSizeHorizontal = AppUtils.convertDpToPixel(30);
                        mButton.setPadding(paddingSizeHorizontal, buttonPadding, paddingSizeHorizontal, buttonPadding);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Hides the whole card only when all four text fields are empty. The title and the
            // image are not considered.
            if (mSponsor.getRedirectUrlDisplay().isEmpty() && mSponsor.getFromDisplayName().isEmpty()
                    && mSponsor.getCallToAction().isEmpty() && mSponsor.getDescription().isEmpty()) {
                mBackground.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached view is returned as is on later calls, so inflation, the lookups and getSponsor
        // run only once per instance.
        if (mView == null) {
            try {
                mView = inflater.inflate(R.layout.fragment_ads, container, false);

                mScrollView = mView.findViewById(WsUtilsViewIds.scroll_view);
                mBackground = mView.findViewById(WsUtilsViewIds.background);
                mImage = mView.findViewById(WsUtilsViewIds.image);
                mTitle = mView.findViewById(WsUtilsViewIds.title);
                mContentTitle = mView.findViewById(WsUtilsViewIds.sponsor_content_title);
                mDisplayName = mView.findViewById(WsUtilsViewIds.sponsor_from_display_name);
                mRedirectUrl = mView.findViewById(WsUtilsViewIds.sponsor_redirect_url);
                mDescription = mView.findViewById(WsUtilsViewIds.description);
                mButton = mView.findViewById(WsUtilsViewIds.button_sponsor);

                if (mHasTopMargin) {
                    // Pads only the top edge, with the height supplied by the shared settings.
                    mView.setPadding(0, mSettings.getTopMargin(getContext()), 0, 0);
                }

                mScrollView.setOnClickListener(view -> handleScrollClick(view));

                getSponsor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mView;
    }
}
