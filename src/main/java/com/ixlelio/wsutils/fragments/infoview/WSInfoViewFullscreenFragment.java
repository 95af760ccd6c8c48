/*
 * Shows the head of a sponsor list fetched with WSAPI2.getInfoView as a full-screen page with a
 * close button. onCreateView builds the view once, pads it below the status bar, tints the button
 * and wires the close button to dismissSponsor, then fetches or shows a sponsor. onStart fetches
 * when the list is empty and InfoViewHelper allows it; otherwise it shows the head of the list.
 * setSponsor fills the views only while the fragment is added and schedules a reveal after 3000
 * ms. There is no automatic hide; a sponsor stays until the close button removes it from mAdsList.
 */
package com.ixlelio.wsutils.fragments.infoview;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.objects.InfoView;
import com.ixlelio.wsutils.objects.Sponsor;
import com.squareup.picasso.Picasso;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import helpers.InfoViewHelper;

import androidx.collection.ArrayMap;

public class WSInfoViewFullscreenFragment extends WSBaseFragment {

    private static final String TAG = WSInfoViewFullscreenFragment.class.getCanonicalName();

    // Items & Stack
    private ArrayList<Sponsor> mAdsList = new ArrayList<>();
    /**
     * Besides being shown, this field decides in onCreateView whether a fetch is needed.
     */
    private Sponsor mSponsor;

    // Layout
    private View mView;
    private TextView mContentTitle;
    private ImageView mContentImage;
    private TextView mContentSubtitle;
    private TextView mButton;
    private TextView mContentContent;
    /**
     * Read without a null check in onCreateView for the status-bar padding, so onCreate must have
     * run first.
     */
    private DefaultSettings mSettings;

    // Setters & Getters
    public ArrayList getAdsList() {
        // Guards against getSponsors having returned null in the fetch callback.
        if (mAdsList == null) {
            return new ArrayList<Sponsor>();
        }

        return mAdsList;
    }

    // Lifecycle Methods

    public static WSInfoViewFullscreenFragment newInstance() {
        return new WSInfoViewFullscreenFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only on the first call; later calls return the cached view, so the
        // lookups, tinting and first fetch happen once per instance.
        if (mView == null) {

            try {
                mView = inflater.inflate(R.layout.infoview_fullscreen_fragment, container, false);

                // Pushes the content below the status bar; when the status bar is hidden, the
                // padding is 0.
                int padding = AppUtils.getStatusBarHeight(mActivity);
                if (mSettings.getSettings().getStyle().getAppearance().isStatus_bar_hidden()) {
                    padding = 0;
                }
                mView.setPadding(0, padding, 0, 0);

                mContentTitle = mView.findViewById(WsUtilsViewIds.content_title);
                mContentImage = mView.findViewById(WsUtilsViewIds.content_image);
                mContentSubtitle = mView.findViewById(WsUtilsViewIds.content_subtitle);
                // applyColorScheme tints mButton, so it has to be found first.
                mButton = mView.findViewById(WsUtilsViewIds.button);

                // Color Scheme
                applyColorScheme();

                mContentContent = mView.findViewById(WsUtilsViewIds.content_content);

                TextView closeButton = mView.findViewById(WsUtilsViewIds.close_button);
                // dismissSponsor takes the clicked View, which matches the click-listener
                // signature.
                closeButton.setOnClickListener(this::dismissSponsor);


                // Get from server
                if (mSponsor == null) {
                    // No sponsor yet means nothing has been shown, so a fetch starts.
                    getInfoView();
                } else {
                    setSponsor();
                }


            } catch (Exception e) {
                // If inflation itself throws, mView stays null and the next onCreateView tries
                // again.
                e.printStackTrace();
            }
        }

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // First time
        if (mAdsList.size() == 0 && InfoViewHelper.showInfoView(getContext())) {
            // The timestamp is saved before the request, so it is recorded even when the fetch
            // fails.
            InfoViewHelper.saveTimeStamp(getContext());
            getInfoView();
        } else if (mAdsList.size() > 0) {
            // After dismissSponsor has removed the previous head, this is the next sponsor.
            mSponsor = mAdsList.get(0);
            setSponsor();
        }
    }

    // Get Ads
    private void getInfoView() {

        // The request carries no extra parameters.
        ArrayMap<String, String> params = new ArrayMap<>();

        WSAPI2.getInfoView(getContext(), params, new VolleyCallback<InfoView>() {
            @Override
            public void onSuccess(InfoView infoView) {
                if (infoView != null) {
                    // Replaces the whole list; with no sponsors, nothing is shown and no reveal is
                    // scheduled.
                    mAdsList = infoView.getSponsors();
                    if (mAdsList.size() > 0) {
                        mSponsor = mAdsList.get(0);
                        setSponsor();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (volleyError != null) {
                    // Errors are only logged, so a later onStart can retry.
                    Logger.error(TAG, volleyError);
                }
            }
        });
    }

    // Set Content
    private void setSponsor() {
        // The fetch callback can arrive after the fragment is detached, when getResources would
        // throw.
        if (isAdded()) {
            if (mSponsor != null) {
                AppUtils.setText(mContentTitle, mSponsor.getContentTitle());
                AppUtils.setText(mContentSubtitle, mSponsor.getDescription());
                AppUtils.setText(mButton, mSponsor.resolveCallToAction(getResources()));
                // The body text is cleared for every sponsor.
                AppUtils.setText(mContentContent, "");
                // Unlike the card fragment, the image is loaded without a blur, and only when
                // content is non-empty.
                if (!mSponsor.getContent().isEmpty()) {
                    Picasso.get().load(mSponsor.getContent()).into(mContentImage, null);
                }
                mView.setAlpha(1);
                // Only a reveal is scheduled, so the page stays until the close button is tapped.
                new Handler().postDelayed(this::enterRevealIfHidden, 3000);
            }
        }
    }

    public void dismissSponsor(View v) {
        try {
            // Removes the first equal element; the next onStart shows the new head of the list.
            mAdsList.remove(mSponsor);
            Logger.debug(TAG, mAdsList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The exit animation runs even if the removal threw.
        Animations.exitReveal(mView);
    }

    private void enterRevealIfHidden() {
        if (mView.getVisibility() == View.INVISIBLE) {
            // Only INVISIBLE views are revealed; VISIBLE or GONE ones are left alone.
            Animations.enterReveal(mView, 2);
        }
    }

    // Apply Color Scheme
    private void applyColorScheme() {
        try {
            // Used as the tint when there are no settings; as an ARGB int, -1 is opaque white.
            int colorScheme = -1;
            AppColors colors;

            if (mSettings != null) {
                ColorScheme mColorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                colors = mSettings.getSettings().getStyle().getColors();
                colorScheme = colors.getText_icons_color();

                // White and light schemes use the ad primary text colour. A null in the getter
                // chain throws, and the catch leaves the button untinted.
                if (mColorScheme.equals(ColorScheme.WHITE) || mColorScheme.equals(ColorScheme.LIGHT)) {
                    colorScheme = colors.getAd_primary_text_color();
                }
            }

            // Elements
            Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.round_corners, null);
            if (d != null) {
                // SRC_ATOP tints only the drawable's opaque pixels, so the rounded shape is kept.
                d.setColorFilter(colorScheme, PorterDuff.Mode.SRC_ATOP);
                mButton.setBackground(d);

                // 5 dp in pixels; for example, a density of 3.0 gives 15 px on each side.
                int padding = (int) (5 * AppUtils.getScreenDensity(getResources()));
                mButton.setPadding(padding, padding, padding, padding);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
