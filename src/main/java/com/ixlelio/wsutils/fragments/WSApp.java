/*
 * Acts as a pass-through that immediately hands control to the WSWorldShaking activity. onCreate
 * stores the rebrand flag through InvitationHelper, and onCreateView reads it back to choose the
 * extras. A branded launch records the app id, clears the task and passes a black color; otherwise
 * the current style is sent as JSON. onCreateView then starts the activity and finishes the host.
 * onStart hides the loading wheel and shows the empty view.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.invitation.InvitationHelper;
import com.pnikosis.materialishprogress.ProgressWheel;

public class WSApp extends WSBaseFragment {
    private static final String TAG = WSApp.class.getName();
    private String mAppId = "";
    private String mTitle = "";
    private boolean mRebrand = false;
    private boolean mHasTopMargin = false;
    private DefaultSettings mSettings;
    private TextView mEmptyView;
    private ProgressWheel mLoadingWheel;

    private void initUI() {
        mLoadingWheel.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public static WSApp newInstance(String appId, String title, boolean rebrand, boolean hasTopMargin) {
        WSApp aFragment = new WSApp();
        aFragment.setAppId(appId);
        aFragment.setTitle(title);
        aFragment.setReBrand(rebrand);
        aFragment.setTopMargin(hasTopMargin);

        return aFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettings = DefaultSettings.getInstance();
        // onCreate runs before onCreateView, so the isBranded check there sees the flag passed to
        // newInstance.
        InvitationHelper.saveIsBranded(getContext(), mRebrand);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app, container, false);
        try {
            //get views
            mLoadingWheel = rootView.findViewById(WsUtilsViewIds.loading_wheel);
            mEmptyView = rootView.findViewById(WsUtilsViewIds.empty_view);

            Intent intent = new Intent(getContext(), WSWorldShaking.class);
            intent.putExtra("app_id", mAppId);
            intent.putExtra("app_title", mTitle);
            if (InvitationHelper.isBranded(getContext())) {
                InvitationHelper.saveBrandingAppId(getContext(), mAppId);
                // NEW_TASK together with CLEAR_TASK starts the activity in a task emptied of its
                // earlier activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Sent as the decimal string form of the Color.BLACK int, not as an int extra.
                intent.putExtra("app_color", String.valueOf(Color.BLACK));
            } else {
                // Gson serializes the style object to a JSON string so it can travel as a String
                // extra.
                intent.putExtra("app_style", new Gson().toJson(mSettings.getSettings().getStyle()));
            }
            mActivity.startActivityForResult(intent, 12);
            // The host activity finishes right after launching, so this fragment's own views are
            // only briefly on screen.
            mActivity.finish();

        } catch (
                Exception ex)

        {
            ex.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView has looked up the wheel and the empty view, so both are set
        // unless that lookup threw.
        initUI();
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setReBrand(boolean reBrand) {
        mRebrand = reBrand;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }
}
