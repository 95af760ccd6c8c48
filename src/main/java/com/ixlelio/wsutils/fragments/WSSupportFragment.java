/*
 * Shows a support screen with a toolbar, an app-bar button and a message field that onCreateView
 * inflates and wires. setToolBar installs the toolbar as the activity's action bar with a back
 * icon, and it reads mView, so it needs onCreateView to have run and the fragment to be added. The
 * private handlers either go back or call postSupportRequest, which gathers the device model, OS
 * release and app version into a map. The static handle methods let code outside the class reach
 * those private handlers.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ScreenClickListener;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.gntutils.widgets.LayerDrawableHelper;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import androidx.appcompat.app.ActionBar;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public class WSSupportFragment extends WSBaseFragment {

    private static final String TAG = WSSupportFragment.class.getName();

    private DefaultSettings mSettings;
    private EditText mComposer;
    private View mView;
    private TextView mButton;
    private GNTToolbar mToolbar;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this
     * constructor must stay.
     */
    public WSSupportFragment() {}

    public static void handleButtonClick(WSSupportFragment fragment, View view) {
        fragment.onSupportButtonClick(view);
    }

    public static void handleNavigationClick(WSSupportFragment fragment, View view) {
        fragment.onNavigationClick(view);
    }

    public static WSSupportFragment newInstance() {
        WSSupportFragment fragment = new WSSupportFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Any failure while inflating or wiring is printed, and whatever mView holds at that point
        // (possibly null) is returned.
        try {
            mView = inflater.inflate(R.layout.fragment_support, parent, false);

            mToolbar = mView.findViewById(WsUtilsViewIds.toolbar);

            mButton = mView.findViewById(WsUtilsViewIds.button_app_bar);
            mButton.setOnClickListener(new ScreenClickListener(this, 5));

            this.mComposer = mView.findViewById(WsUtilsViewIds.message);

            // On API 28 and later, focus moves to the scroll view first and then to the message
            // field, so the field ends up focused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View scrollView = mView.findViewById(WsUtilsViewIds.scroll_view);
                scrollView.requestFocus();
                mComposer.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onSupportButtonClick(View view) {
        postSupportRequest();
    }

    private void postSupportRequest() {
        // The collected device details are not sent anywhere
        SimpleArrayMap params = new ArrayMap();
        // The map keys are manufacturer, model, release and version, taken from Build and the
        // app's version name.
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("release", Build.VERSION.RELEASE);
        params.put("version", AppUtils.getVersionName(getContext()));


    }

    public void setToolBar() {

        // Guarded by isAdded because it uses mActivity and the view from onCreateView.
        if (isAdded()) {

            mToolbar = mView.findViewById(WsUtilsViewIds.toolbar);
            mActivity.setSupportActionBar(mToolbar);

            // Get the ActionBar here to configure the way it behaves.
            ActionBar actionBar = mActivity.getSupportActionBar();
            if (actionBar != null) {
                // The title is cleared and hidden, so the toolbar shows only its icons and button.
                actionBar.setTitle("");
                actionBar.setDisplayShowTitleEnabled(false);
            }
            // Zero elevation keeps the toolbar flat, and bringToFront draws it above its siblings.
            mToolbar.setElevation(0);
            mToolbar.bringToFront();

            LayerDrawableHelper lb = new LayerDrawableHelper(getContext());

            Drawable backArrow = lb.getLayerDrawable(R.drawable.icon_back);
            mToolbar.setNavigationIcon(backArrow);

            // Set after the navigation icon, so a tap on the back arrow reaches this listener.
            mToolbar.setNavigationOnClickListener(new SupportVoucherClickListener(this, 0));
        }
    }
}
