/*
 * Base fragment for the login screens. In onCreate it casts the host to WSLoginActivity. It then
 * caches the default shared preferences, the DefaultSettings singleton and a local broadcast
 * manager for subclasses, and reads two launch flags from the host's intent.
 */
package com.ixlelio.wsutils.login;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Style;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BaseLoginFragment extends Fragment {

    private static final String TAG = "com.ixlelio.wsutils.login.t";
    WSLoginActivity mActivity;
    protected SharedPreferences mPrefs;
    protected DefaultSettings mSettings;
    protected Style mStyle;

    protected LocalBroadcastManager mBroadcaster;

    protected boolean mIsBranded = false;
    protected boolean mFromInviteApp = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host activity, and subclasses can use
        // these fields only after super.onCreate has run.
        mActivity = (WSLoginActivity) getActivity();
        mPrefs = AppUtils.getDefaultSharedPreferences(mActivity);
        mSettings = DefaultSettings.getInstance();
        mBroadcaster = LocalBroadcastManager.getInstance(mActivity);

        // Both extras fall back to false when the launching intent does not carry them.
        mIsBranded = mActivity.getIntent().getBooleanExtra("is_branded", false);
        mFromInviteApp = mActivity.getIntent().getBooleanExtra("from_invite_app", false);
    }
}
