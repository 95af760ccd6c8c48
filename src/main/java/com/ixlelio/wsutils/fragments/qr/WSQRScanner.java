/*
 * Full-screen QR scanner page built on the subscription fragment. onCreate asks for the camera
 * permission when it is missing, and WSBaseInviteFragment forwards that permission result back
 * here. onCreateView wires the camera-switch button and applies the optional top padding. It then
 * creates a WSInternQRScanner tied to the fragment's lifecycle, and a successful scan finishes the
 * host activity.
 */
package com.ixlelio.wsutils.fragments.qr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.fragments.WSSubscriptionFragment;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;

import androidx.core.content.res.ResourcesCompat;

import permissions.PermissionHelper;

public class WSQRScanner extends WSSubscriptionFragment {
    private static final String TAG = WSInternQRScanner.class.getCanonicalName();

    /**
     * Set through newInstance before the view is created; onCreateView reads it once.
     */
    private boolean mHasTopMargin = false;

    private DefaultSettings mSettings;

    public static WSQRScanner newInstance(boolean hasTopMargin) {
        WSQRScanner fragment =  new WSQRScanner();
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreateView needs it for the top padding.
        mSettings = DefaultSettings.getInstance();

        // 1: camera permission request code
        if (!PermissionHelper.isPermissionGranted(mActivity, 1)) {
            PermissionHelper.requestPermission(mActivity, null, 1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrscanner_app_list, container, false);
        try {
            ImageView mCamSwitch = view.findViewById(WsUtilsViewIds.cam_switch);
            mCamSwitch.setOnClickListener(mOnCamSwitchClickListener);
            mCamSwitch.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_switch_camera, null));

            if (mHasTopMargin) {
                // The top padding equals the margin that the settings compute for this context.
                view.setPadding(0, mSettings.getTopMargin(getContext()), 0, 0);
                view.findViewById(WsUtilsViewIds.footer_text).setSelected(true);
            }

            // Assigns the inherited mQRScanner field. The callback finishes the whole hosting
            // activity on success, and errors are ignored.
            mQRScanner = new WSInternQRScanner(view, false, new WSInternQRScanner.Callback() {
                @Override
                public void onSuccess() {
                    if (mActivity != null)
                        mActivity.finish();
                }
                @Override
                public void onError() { }
            }, "");

            // Registering it as an observer lets the scanner follow this fragment's lifecycle
            // events.
            getLifecycle().addObserver(mQRScanner);

            return view;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the view returns null, which leaves the fragment without
            // a view.
            return null;
        }
    }

    @Override
    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }
}
