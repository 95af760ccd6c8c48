/*
 * Shows a sponsor's description and image above three social icons, and tapping an icon builds an
 * `ImageShareHandler` for the sponsor's content with a fixed network name. The sponsor must be
 * stored through `newInstance` or `setSponsor` before `onCreateView` runs, because `initUI` is
 * called only from there and reads `mSponsor` once. The click listener fields are method
 * references created with the instance and attached to the icons during `onCreateView`.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Sponsor;
import com.ixlelio.wsutils.websharing.types.ImageShareHandler;
import com.squareup.picasso.Picasso;

public class WSSponsorWebShareFragment extends WSBaseFragment {
    private static final String TAG = WSSponsorWebShareFragment.class.getName();
    private TextView mDescription;
    private ImageView mImage;
    private Sponsor mSponsor;
    private View mView;
    private ImageView mFacebookIcon;
    private ImageView mInstagramIcon;
    private ImageView mSnapchatIcon;
    /**
     * Each of the three listener fields is a method reference bound to this instance, and each
     * forwards the click to `share` with its own network name.
     */
    private View.OnClickListener mOnFacebookClickListener = this::handleFacebookClick;
    private View.OnClickListener mOnInstagramClickListener = this::handleInstagramClick;
    private View.OnClickListener mOnSnapchatClickListener = this::handleSnapchatClick;

    /**
     * Fills the views only when a sponsor is set; with a null sponsor the description, image and
     * icons stay as inflated. It runs after the view lookups in `onCreateView`.
     */
    private void initUI() {
        if (mSponsor != null) {
            AppUtils.setText(mDescription, mSponsor.getDescription());
            // Only the content image load is guarded, so an exception while starting it shows a
            // long toast and the three icons below still load.
            try {
                Picasso.get().load(mSponsor.getContent()).into(mImage, null);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(mActivity, StringResources.message_image_error_loading, Toast.LENGTH_LONG);
            }
            Picasso.get().load(R.drawable.facebook).into(mFacebookIcon, null);
            Picasso.get().load(R.drawable.instagram).into(mInstagramIcon, null);
            Picasso.get().load(R.drawable.snapchat).into(mSnapchatIcon, null);
        }
    }

    void handleFacebookClick(View view) {
        share("FACEBOOK");
    }

    void handleInstagramClick(View view) {
        share("INSTAGRAM");
    }

    void handleSnapchatClick(View view) {
        share("SNAPCHAT");
    }

    public static WSSponsorWebShareFragment newInstance(Sponsor sponsor) {
        WSSponsorWebShareFragment fragment = new WSSponsorWebShareFragment();
        fragment.setSponsor(sponsor);
        return fragment;
    }

    /**
     * The share handler's constructor does the work, so no reference is kept. Does nothing when
     * mSponsor is null.
     */
    private void share(String social) {
        if (mSponsor == null) {
            return;
        }
        new ImageShareHandler(getContext(), mSponsor.getContent(), social);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_sponsor_webshare, container, false);
        // Any exception during lookup or listener wiring is printed and skips the remaining steps,
        // including `initUI`, but the inflated view is still returned.
        try {
            mImage = mView.findViewById(WsUtilsViewIds.image);
            mDescription = mView.findViewById(WsUtilsViewIds.description);
            mFacebookIcon = mView.findViewById(WsUtilsViewIds.facebook_icon);
            mFacebookIcon.setOnClickListener(mOnFacebookClickListener);
            mInstagramIcon = mView.findViewById(WsUtilsViewIds.instagram_icon);
            mInstagramIcon.setOnClickListener(mOnInstagramClickListener);
            mSnapchatIcon = mView.findViewById(WsUtilsViewIds.snapchat_icon);
            mSnapchatIcon.setOnClickListener(mOnSnapchatClickListener);
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Only stores the reference; views already built are not refreshed, since `initUI` is not
     * called again.
     */
    public void setSponsor(Sponsor mSponsor) {
        this.mSponsor = mSponsor;
    }
}
