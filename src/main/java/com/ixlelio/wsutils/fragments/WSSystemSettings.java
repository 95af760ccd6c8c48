/*
 * Shows the device manufacturer, model, Android release and app version, a button that opens the
 * app's store page, and a switch for push notifications. On creation, isPushKeyEnabled checks
 * notification permission. If permission is granted and a push key is stored, it asks the server
 * for that key's status; without permission it tells the server push is off. Tapping the switch
 * either sends the new state or requests permission, falling back to the system notification
 * settings, and onPerissionResult completes that request. Successful server responses overwrite
 * the switch state.
 */
package com.ixlelio.wsutils.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.base.MultiClickListener;
import com.ixlelio.wsutils.objects.User;

import androidx.core.content.res.ResourcesCompat;

import permissions.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.collection.ArrayMap;

public class WSSystemSettings extends WSBaseFragment {

    private static final String TAG = WSSystemSettings.class.getName();

    private static final String KEY_STATE_NOTIFICATIONS = "ws_notification_state_";
    private static final String KEY_STATE_EMAIL = "ws_email_state_";

    private View mView;

    private LinearLayout   mButtonUpdate;
    private TextView mManufacturer;
    private TextView mModel;
    private TextView       mAndroidVersion;
    private TextView       mAppVersion;
    private Switch mNotificationSwitch;
    /**
     * Holds the last status read from the server for the stored push key. It shares its name with
     * the method that fills it.
     */
    private boolean isPushKeyEnabled = false;
    private boolean isEmailEnabled = false;

    private View.OnClickListener mOnNotificationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleNotificationSwitch();
        }
    };

    public WSSystemSettings() {}

    public static void handleUpdateClick(WSSystemSettings fragment, View view) {
        fragment.onUpdateClicked(view);
    }

    public static void handleNotificationClick(WSSystemSettings fragment, View view) {
        fragment.onNotificationClicked(view);
    }

    public static WSSystemSettings newInstance() {
        WSSystemSettings fragment = new WSSystemSettings();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_systemsettings, parent, false);

        try {
            mNotificationSwitch = mView.findViewById(WsUtilsViewIds.switch_notification);
            mNotificationSwitch.setOnClickListener(mOnNotificationClickListener);

            mManufacturer = mView.findViewById(WsUtilsViewIds.device);
            mManufacturer.setText(Build.MANUFACTURER);

            mModel = mView.findViewById(WsUtilsViewIds.model);
            mModel.setText(Build.MODEL);

            mAndroidVersion = mView.findViewById(WsUtilsViewIds.android_version);
            mAndroidVersion.setText(Build.VERSION.RELEASE);

            mAppVersion = mView.findViewById(WsUtilsViewIds.app_version);
            mAppVersion.setText(AppUtils.getVersionName(getContext()));

            mButtonUpdate = mView.findViewById(WsUtilsViewIds.button_update);
            mButtonUpdate.setOnClickListener(new MultiClickListener(this, 2));
            // Builds the button's state-based background with white as the normal colour.
            setButtonBackground(mButtonUpdate, Color.WHITE);



        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the views are bound, because both callbacks write to mNotificationSwitch.
        isPushKeyEnabled();

        return mView;
    }

    @Override
    public void onPerissionResult(boolean granted) {
        // A grant, or a denial that can still be asked again, is stored on the server. For
        // example, a first refusal sends false. Only a permanent denial opens the app's
        // notification settings instead.
        if (granted || !PermissionHelper.isPermissionPermanentlyDenied(getActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
            storePushStatusOnServer(granted);
        } else {
            // The new-task flag lets the settings screen start as its own task.
            Intent settings = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());

            getActivity().startActivity(settings);
        }
    }

    /**
     * Any exception from the permission check counts as notifications being disabled.
     */
    private boolean areNotificationsEnabled(){
        try {
            return PermissionHelper.isPermissionGranted(getActivity(), 13);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private void handleNotificationSwitch() {
        if (areNotificationsEnabled()) {
            // By the time the click listener runs, the switch has already toggled, so the new
            // checked state is what gets sent.
            storePushStatusOnServer(mNotificationSwitch.isChecked());
        } else {
            // When the helper reports that it could not request the permission, the user is sent
            // to the system notification settings instead.
            boolean isPermissionRequested = PermissionHelper.requestPermission(getActivity(), 13, this.permissionLauncher);
            if (!isPermissionRequested) {
                Intent settings = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
                mActivity.startActivity(settings);
            }

        }
    }

    private void isPushKeyEnabled() {
        if (areNotificationsEnabled()) {
            // A missing key reads as an empty string, and then no status request is made.
            String pushKey = AppUtils.getDefaultSharedPreferences(getContext()).getString("fcm_token", "");
            if (!pushKey.equals("")) {
                WSAPI2.getPushKeysStatus(getContext(), pushKey, new VolleyCallback<String>() {
                    @Override
                    public void onSuccess (String customObject) {
                        try {
                            JSONObject jsonObject = new JSONObject(customObject);
                            // optBoolean gives false when "status" is missing or not a boolean,
                            // and a parse failure also gives false.
                            isPushKeyEnabled = jsonObject.optBoolean("status", false);
                        } catch (Exception e) {
                            isPushKeyEnabled = false;
                        }
                        mNotificationSwitch.setChecked(isPushKeyEnabled);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        mNotificationSwitch.setChecked(false);
                    }
                });
            } else {
                mNotificationSwitch.setChecked(false);
            }
        } else {
            // Without permission the server is told push is off, and its reply then sets the
            // switch.
            storePushStatusOnServer(false);
        }
    }

    private void onNotificationClicked(View view) {
        handleNotificationSwitch();
    }

    private void onUpdateClicked(View view) {
        updateApp();
    }

    private void updateApp() {
        if (mActivity != null) {
            try {
                // Opening the store listing for this package can throw, for example when no app
                // handles the intent; such errors are printed, not propagated.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
                mActivity.startActivity(marketIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void storePushStatusOnServer(boolean pushEnabled) {
        ArrayMap params = new ArrayMap();
        String pushKey = AppUtils.getDefaultSharedPreferences(getContext()).getString("fcm_token", "");
        // The empty map is passed through to User.putPushKeyStatus together with the stored key
        // and the requested state.
        User.putPushKeyStatus(getContext(), pushKey, pushEnabled, params, new VolleyCallback<String>() {
            @Override
            public void onSuccess (String customObject) {
                try {
                    JSONObject jsonObject = new JSONObject(customObject);
                    // getBoolean throws when "status" is missing or not a boolean, which leads to
                    // the generic error toast.
                    boolean state = jsonObject.getBoolean("status");
                    mNotificationSwitch.setChecked(state);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getContext() != null) {
                        ToastUtils.showToast(getContext(), StringResources.other_error, Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Errors are only logged, so the switch keeps the state the user tapped.
                Logger.e("storePushStatusOnServer", error);
            }
        });
    }

    /**
     * StateListDrawable uses the first entry whose states match. A selected or pressed button
     * therefore gets the pressed drawable, and any other enabled button gets the recoloured shape.
     */
    private void setButtonBackground(View view, int backgroundColor) {

        try {

            // get the corners from background shape and change background colour accoriding to the passed in parameter
            GradientDrawable shape_disabled = (GradientDrawable) ResourcesCompat.getDrawable(getResources(),
                    R.drawable.profile_background, null);

            if (shape_disabled != null) {
                shape_disabled.setColor(backgroundColor);
            }

            // return a stateslist according to the states, where no enabled state is given, just use the disabled dhape as standard
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(),
                    R.drawable.profile_background_pressed, null));
            // add pressed state
            states.addState(new int[]{android.R.attr.state_pressed},
                    ResourcesCompat.getDrawable(getResources(),
                            R.drawable.profile_background_pressed, null));
            states.addState(new int[]{android.R.attr.state_enabled}, shape_disabled);

            // fianlly set the compiled statelist to the elements background
            view.setBackground(states);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
