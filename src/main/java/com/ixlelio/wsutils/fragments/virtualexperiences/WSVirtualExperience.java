/*
 * Opens a piece of content only when a session is available and the device is close enough to it.
 * check() is the entry point: with an active session it goes straight to loginInAndCheck,
 * otherwise it first asks the user through a yes/no dialog. loginInAndCheck has the session
 * singleton refresh or log in, then, if a location permission is granted, reads the fused
 * provider's last known location and hands it to checkContent. checkContent either offers a route
 * in an external app or opens the content through the stored launcher.
 */
package com.ixlelio.wsutils.fragments.virtualexperiences;

import android.app.Activity;
import android.location.Location;

import androidx.activity.result.ActivityResultLauncher;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.MenuItemOptionListener;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.session.SessionCallback;

import com.ixlelio.util.LocationPermission;

public class WSVirtualExperience {
    /**
     * Supplies the position, radius, title and id used by checkContent; when null, checkContent
     * does nothing.
     */
    final Content mContent;
    final Activity mActivity;
    /**
     * Passed to launchDataFragment so the caller receives the result of the opened content.
     */
    ActivityResultLauncher experienceLauncher;

    public WSVirtualExperience(Activity activity, ActivityResultLauncher experienceLauncher, Content content){
        mContent = content;
        mActivity = activity;
        this.experienceLauncher = experienceLauncher;
    }

    /*
     * Location
     */
    private void checkContent(Location location) {
        if(mContent != null) {
            if (location != null) {
                // The distance is computed from this fix before it is read on the next line.
                mContent.setDistance(location.getLatitude(), location.getLongitude());

                // Accuracy is subtracted so the GPS error margin counts in the user's favour:
                // distance 120 and accuracy 30 give 90, which passes a radius of 100, while
                // accuracy 10 gives 110 and shows the dialog.
                if (mContent.getDistance() - location.getAccuracy() > mContent.getSettings().getRadius()) {
                    String buttonOption2Text = mActivity.getString(StringResources.ok);
                    String buttonOption1Text = mActivity.getString(StringResources.show_route_in_external_app);

                    DialogUtils.create2OptionsDialog(mActivity, buttonOption1Text, buttonOption2Text,
                            mContent.getTitle(),
                            mActivity.getString(StringResources.not_close_enought_to_view_content), new MenuItemOptionListener() {
                                @Override
                                public void onOption1Click(androidx.appcompat.app.AlertDialog t_) {
                                    mContent.mapsRouteFromLatLong(mActivity);
                                    t_.dismiss();
                                }

                                @Override
                                public void onOption2Click(androidx.appcompat.app.AlertDialog t_) {
                                    t_.dismiss();
                                }
                            }).show();
                } else {
                    // The data key is "content_" plus the content id, for example "content_7" for
                    // id 7.
                    WSFragmentActivity.launchDataFragment("content_" + mContent.getId(), mContent, 86, experienceLauncher, mActivity);
                }
            }
        }
    }

    /*
     * session
     */

    private void loginInAndCheck(){
        WsSession.getInstance().refreshOrLoginOrCallback(mActivity, new SessionCallback() {
            @Override
            public void ready() {
                // Without a granted permission the flow stops silently and nothing opens.
                if (LocationPermission.ANYLOCATION.isGranted(mActivity)) {
                    FusedLocationProviderClient mFusedLocationClient;
                    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity);
                    // getLastLocation can deliver null, which checkContent ignores, so nothing
                    // opens in that case either.
                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(location -> checkContent(location));
                }
            }

            @Override
            public void error(VolleyError error) {
            }
        });
    }

    public void check() {
        // An active session still goes through refreshOrLoginOrCallback, so it is refreshed before
        // the location check.
        if (WsSession.getInstance().isSessionActive()) {
            loginInAndCheck();
        } else {
            String buttonNegativeText = mActivity.getString(StringResources.cancel);
            String buttonPositiveText = mActivity.getString(StringResources.ok);
            String text = mActivity.getString(StringResources.login_restricted);
            DialogUtils.createYesNoDialog(mActivity, buttonPositiveText, buttonNegativeText, text, new ConfirmDialogListener() {
                @Override
                public void onNegativeClick(androidx.appcompat.app.AlertDialog t_) {
                    t_.dismiss();
                }

                @Override
                public void onPositiveClick(androidx.appcompat.app.AlertDialog t_) {
                    // Accepting starts the login flow, which continues into the location check
                    // once the session is ready.
                    loginInAndCheck();
                    t_.dismiss();
                }
            }).show();
        }
    }
}
