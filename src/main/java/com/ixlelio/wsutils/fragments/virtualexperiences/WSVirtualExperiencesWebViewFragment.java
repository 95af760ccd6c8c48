/*
 * Shows a virtual experience's web page with a button that opens the camera screen. The content
 * comes from DataStore in newInstance and is also saved as JSON in the arguments. onCreateView
 * restores it from there when needed, lets the base build the view, loads the content's website
 * link and records an "open" statistics event. The camera button checks the camera permission and
 * launches the camera data fragment with request code 87. If permission is missing, it first shows
 * a dialog and then requests it. When the camera flow returns RESULT_OK, a fixed timeline page
 * opens in a web view.
 */
package com.ixlelio.wsutils.fragments.virtualexperiences;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.widgets.GNTRoundButton;
import com.ixlelio.wsutils.DataStore;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.WSWebFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.statistics.StatisticsManager;

import permissions.PermissionHelper;

public class WSVirtualExperiencesWebViewFragment extends WSWebFragment {

    public static WSVirtualExperiencesWebViewFragment newInstance(String key) {
        WSVirtualExperiencesWebViewFragment fragment = new WSVirtualExperiencesWebViewFragment();
        fragment.dataKey = key;
        fragment.mContent = (Content) DataStore.getInstance().getData(fragment.dataKey);
        // DataStore hands the content over once, so a copy in the arguments outlives recreation.
        Bundle args = new Bundle();
        args.putString("content", new Gson().toJson(fragment.mContent));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the link of the content's "website" URL entry. When there is no such entry, a new,
     * empty Content is given to loadContent.
     */
    @Override
    public void handleContent(Content content) {
        Content.URL urlObject = content.getUrl("website");

        if (urlObject != null) {
            adaptUrlContent(urlObject.getLink());
        } else {
            String text = getString(StringResources.no_content);
            content.setContent(text);
            Content contentToLoad = new Content();
            loadContent(contentToLoad);
        }

    }

    @Override
    public void setMainView(LayoutInflater inflater) {
        // The camera button is wired here, at the same time the main layout is inflated.
        mView = inflater.inflate(R.layout.fragment_virtualexperiences_web_view, null);
        GNTRoundButton mCamButton = mView.findViewById(WsUtilsViewIds.virtualexperiences_cambutton);
        mCamButton.setOnClickListener(view -> openCam());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field is null after recreation, so the content is rebuilt from the JSON saved in
        // newInstance before handleContent and the statistics call use it.
        if (mContent == null && getArguments() != null) {
            mContent = new Gson().fromJson(getArguments().getString("content"), Content.class);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        if (mContent != null) {
            handleContent(mContent);
            // Records one open event each time the view is created, so recreating the view records
            // another one.
            StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent("content", mContent.getId(), "open").setContainer("virtualexperience", null));
        }
        return mView;
    }

    public void openCam() {
        // Without content (the activity adds a fresh fragment when it is recreated, and DataStore
        // has no content for it by then) there is nothing to open.
        if (mContent == null)
            return;
        // The data fragment key is built from the content id, for example id 42 gives
        // "content_42". Its result returns to camLauncher.
        if (PermissionHelper.isPermissionGranted(this.mActivity, 1)) {
            WSFragmentActivity.launchDataFragment("content_" + mContent.getId(), mContent,
                    87,
                    camLauncher, mActivity);
        }
        else  {
            String message = AppUtils.getPoliteText(getContext(), StringResources.polite_no_camera_permission, StringResources.no_camera_permission);

            // The dialog shows only while an activity is attached. Confirming dismisses it and
            // requests the camera permission, and declining only dismisses it.
            if(this.mActivity != null) {
                DialogUtils.createOKDialog(this.mActivity,
                        message, new ConfirmDialogListener() {
                            @Override
                            public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
                                dialog.dismiss();
                                requestPermission();
                            }
                        }).show();
            }
        }
    }

    /**
     * Registered as a field initializer, which is needed before the fragment is created. The
     * result is handled by handleCameraResult.
     */
    ActivityResultLauncher camLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleCameraResult);

    /**
     * Only RESULT_OK opens the timeline page. Any other result is ignored.
     */
    public void handleCameraResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            WSFragmentActivity.launchWebView(mActivity, "https://affiliate.example/de/auth/timeline",
                    null , null);

        }
    }

    private void requestPermission() {
        mPermissionResult.launch(Manifest.permission.CAMERA);
    }


    /**
     * If the permission is granted, the camera screen is launched exactly as openCam does. If it
     * is denied, the app's system settings page opens instead.
     */
    private ActivityResultLauncher mPermissionResult = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (isGranted) {
            WSFragmentActivity.launchDataFragment("content_" + mContent.getId(), mContent, 87,
                    camLauncher, mActivity);

        } else {
            Logger.error("TAG", "onActivityResult: PERMISSION DENIED");
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    });


}
