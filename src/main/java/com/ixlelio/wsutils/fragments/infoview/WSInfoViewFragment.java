/*
 * Shows one sponsor at a time from a list fetched with WSAPI2.getInfoView, as a blurred card that
 * can be swiped away or tapped. onCreateView inflates the layout, finds the views, tints the
 * button and attaches the swipe listener, then either fetches or shows a sponsor. onStart fetches
 * when the list is empty and InfoViewHelper allows it; otherwise it shows the head of the list.
 * setSponsor fills the views and schedules a reveal and an automatic hide. Hiding, swiping and
 * tapping all call adaptStack, which drops the current sponsor from mAdsList, so the next display
 * picks the following one.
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

import androidx.annotation.NonNull;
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
import com.squareup.picasso.RequestCreator;

import androidx.core.content.res.ResourcesCompat;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.util.ArrayList;

import helpers.InfoViewHelper;

import androidx.collection.ArrayMap;

public class WSInfoViewFragment extends WSBaseFragment {

    private static final String TAG = WSInfoViewFragment.class.getCanonicalName();

    // Items & Stack
    private ArrayList<Sponsor> mAdsList = new ArrayList<>();
    /**
     * Sponsor now on screen, taken from the head of mAdsList. adaptStack removes it from the list
     * but leaves this field set.
     */
    private Sponsor mSponsor;

    // Layout
    private View mView;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mButton;
    private ImageView mImage;

    /**
     * Set in onCreate; applyColorScheme skips reading colours when this is null.
     */
    private DefaultSettings mSettings;



    // Setters & Getters
    public ArrayList getAdsList() {
        // mAdsList only becomes null if getSponsors returns null in the fetch callback; callers
        // then get a fresh empty list instead.
        if (mAdsList == null) {
            return new ArrayList<Sponsor>();
        }
        return mAdsList;
    }

    // Lifecycle Methods
    public static WSInfoViewFragment newInstance() {
        return new WSInfoViewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.infoview_fragment, container, false);

        try {
            mTitle = mView.findViewById(WsUtilsViewIds.title);
            mSubTitle = mView.findViewById(WsUtilsViewIds.sub_title);
            mImage = mView.findViewById(WsUtilsViewIds.image);

            mButton = mView.findViewById(WsUtilsViewIds.button);

            // Tints mButton, so it has to run after the lookups above.
            applyColorScheme();

            // Swipe to dismiss
            mView.setOnTouchListener(new WSSwipeDismissTouchListener(mView,
                    null, new WSSwipeDismissTouchListener.Callback() {

                @Override
                public boolean canDismiss(Object token) {
                    // Every swipe is allowed to dismiss the card.
                    return true;
                }

                @Override
                public void onDismiss(View view, Object token) {
                    // A swiped-away sponsor leaves the list, so the next onStart shows the
                    // following one.
                    adaptStack();
                }

                @Override
                public void onClick(View view) {
                    try {
                        // Hides the card and drops the sponsor, then lets the sponsor act on the
                        // tap with the activity and view; any exception is printed and swallowed.
                        Animations.exitReveal(mView);
                        adaptStack();
                        mSponsor.resolveType(mActivity, mView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));

            // Get from server
            if (mAdsList.size() == 0) {
                // An empty list means nothing has been fetched for this instance yet.
                getInfoView();
            } else {
                setSponsor();
            }


        } catch (Exception e) {
            e.printStackTrace();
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
            // After adaptStack has removed the previous head, this is the next sponsor.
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
                    // Replaces the whole list with the server's sponsors; when there are none,
                    // setSponsor is not called and no timers are scheduled.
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
                    // Errors are only logged; the list stays empty, so a later onStart can retry
                    // when the helper allows it.
                    Logger.error(TAG, volleyError);
                }
            }
        });
    }

    // Set Content
    private void setSponsor() {
        // With a null sponsor the views are left as they are, but both timers below are still
        // scheduled.
        if (mSponsor != null) {
            mTitle.setText(mSponsor.getContentTitle());
            mSubTitle.setText(mSponsor.getDescription());
            AppUtils.setText(mButton, mSponsor.resolveCallToAction(getResources()));
            if (!mSponsor.getContent().isEmpty()) {
                // The image is loaded only for a non-empty content string and is blurred with
                // radius 25 before it is placed in mImage.
                RequestCreator requestCreator = Picasso.get().load(mSponsor.getContent());
                requestCreator.transform(new BlurTransformation(getContext(), 25));
                requestCreator.into(mImage, null);
            }
            mView.setAlpha(1);
        }

        // Example: a call at t=0 checks for a reveal at 3000 ms and for a hide at 15000 ms; each
        // check acts only if the visibility then matches, so a card that was already dismissed is
        // not removed again.
        new Handler().postDelayed(this::revealIfHidden, 3000);
        new Handler().postDelayed(this::hideIfVisible, 15000);
    }

    private void revealIfHidden() {
        if (mView.getVisibility() == View.INVISIBLE) {
            // Only INVISIBLE views are revealed; VISIBLE or GONE ones are left alone.
            Animations.enterReveal(mView, 2, 1000);
        }
    }

    private void hideIfVisible() {
        if (mView.getVisibility() == View.VISIBLE) {
            Animations.exitReveal(mView);
            // The automatic hide drops the sponsor exactly as a swipe does.
            adaptStack();
        }
    }

    private void adaptStack() {
        try {
            // ArrayList.remove(Object) drops the first equal element and leaves the list unchanged
            // if the sponsor is absent.
            mAdsList.remove(mSponsor);
            Logger.debug(TAG, mAdsList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Apply Color Scheme
    private void applyColorScheme() {
        try {
            // Used as the tint when there are no settings; as an ARGB int, -1 is opaque white.
            int colorScheme = -1;
            AppColors colors;

            if (mSettings != null) {
                ColorScheme mColorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                colors = mSettings.getSettings().getStyle().getColors();
                colorScheme = colors.getText_icons_color();

                // White and light schemes use the ad primary text colour instead of the text/icons
                // colour. A null anywhere in the getter chain throws, and the catch below leaves
                // the button untinted.
                if (mColorScheme.equals(ColorScheme.WHITE) || mColorScheme.equals(ColorScheme.LIGHT)) {
                    colorScheme = colors.getAd_primary_text_color();
                }
            }

            // Elements
                Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.round_corners, null);
                if (d != null) {
                    // SRC_ATOP tints only the drawable's opaque pixels, so the rounded shape is
                    // kept.
                    d.setColorFilter(colorScheme, PorterDuff.Mode.SRC_ATOP);
                    mButton.setBackground(d);

                    // 5 dp converted to pixels; for example, a density of 2.0 gives 10 px on each
                    // side.
                    int padding = (int) (5 * AppUtils.getScreenDensity(getResources()));
                    mButton.setPadding(padding, padding, padding, padding);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
