/*
 * Shows the web-share screen on top of WSSubscriptionFragment and runs an in-app QR scanner when
 * the inherited fallback is "wsqrinvite". The view is inflated and wired once and reused on later
 * onCreateView calls. Both onCreateView and onResume call openQRReader, which creates the scanner
 * at most once and registers it as a lifecycle observer, or removes it for any other fallback.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;

import androidx.core.content.res.ResourcesCompat;

public class WSWebShareFragment extends WSSubscriptionFragment {

    private static final String TAG = WSWebShareFragment.class.getName();
    private DefaultSettings mSettings;

    public static WSWebShareFragment newInstance(boolean mHasTopMargin) {
        WSWebShareFragment fragment = new WSWebShareFragment();
        fragment.setHasTopMargin(mHasTopMargin);
        // Sets the inherited flag for camera and storage permission before the fragment is shown.
        fragment.setRequestCamAndStoragePermission(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation is skipped when mView already exists, so the same view and its listeners are
        // returned again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_webshare, container, false);
            try {

                this.mHintView = mView.findViewById(WsUtilsViewIds.hint_view);
                mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
                mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);

                mView.findViewById(WsUtilsViewIds.footer_text).setSelected(true);

                mCamSwitch = mView.findViewById(WsUtilsViewIds.cam_switch);
                mCamSwitch.setOnClickListener(mOnCamSwitchClickListener);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_switch_camera, null);
                mCamSwitch.setImageDrawable(drawable);

                if (this.mHasTopMargin) {
                    if (this.getContext() != null) {
                        // The params object is taken from qr_overlay, given the top margin, and
                        // then set on qr_view, so both views end up sharing that one instance.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.findViewById(WsUtilsViewIds.qr_overlay).getLayoutParams();
                        layoutParams.setMargins(0, mSettings.getTopMargin(this.getContext()), 0, 0);
                        mView.findViewById(WsUtilsViewIds.qr_view).setLayoutParams(layoutParams);
                    }
                }

                // last but not least we need to open the QR Reader
                openQRReader();

            } catch (Exception e) {
                e.printStackTrace();
                // A null view is returned on failure, but mView stays assigned, so the next call
                // returns it without repeating the setup.
                return null;
            }
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the null check in openQRReader keeps this from adding a second
        // scanner or observer.
        openQRReader();
    }

    /**
     * Opens the QR scanner for the "wsqrinvite" fallback, otherwise removes it.
     */
    private void openQRReader() {
        // Nothing happens before the view exists or once the fragment has no context.
        if (getContext() != null && this.mView != null) {
            switch (mFallback) {
                case "wsqrinvite": {
                    if (this.mQRScanner == null) {
                        this.mQRScanner = new WSInternQRScanner(this.mView, "web_share");
                        this.getLifecycle().addObserver(this.mQRScanner);
                    }
                    break;
                }
                default: {
                    this.removeQRScanner();
                }
            }
        }
    }
}
