/*
 * Shows a one-time notification-status dialog for a channel and applies the user's choice to it.
 * All the work starts in the constructor, which checks the channel status and a shared-preferences
 * flag before deciding to show the dialog. A button press reaches updateStatus through
 * NotificationDialogListener and forwardStatus; updateStatus records the flag and asks the channel
 * to update itself. The channel's result comes back through ChannelUpdateCallback, which relays it
 * to the callback passed to the constructor.
 */
package com.ixlelio.wsutils.helper.channel;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Channel;

public final class NotificationStatusHelper {
    private static final boolean TEST_MODE = false;
    private static final String TAG = "com.ixlelio.wsutils.helper.channel.d";
    private Channel mChannel;
    private BaseWSActivity mActivity;
    private ChannelStatusCallback mCallback;
    private SharedPreferences mPrefs;

    public NotificationStatusHelper(BaseWSActivity activity, Channel channel, ChannelStatusCallback callback) {
        mActivity = activity;
        mChannel = channel;
        mCallback = callback;
        mPrefs = AppUtils.getDefaultSharedPreferences(mActivity);

        // Construction itself can pop up the dialog, so the activity must be able to show one when
        // the helper is created.
        handleNotificationStatusDialog();
    }

    private void handleNotificationStatusDialog() {
        // A channel already at status 2 needs no question, so the flag is neither read nor
        // written.
        if (mChannel != null && mChannel.getNotificationstatus() == 2) {
            return;
        }
        boolean dialogShown = wasDialogShown();

        if (!dialogShown) {
            showNotificationStatusDialog();
        }
    }

    private void saveDialogShown() {
        if (mPrefs != null) {
            // The key is the constant TAG, not a per-channel key, so once any channel records it
            // the dialog is suppressed for every channel.
            mPrefs.edit().putBoolean(TAG, true).apply();
        }
    }

    private boolean wasDialogShown() {
        // Missing preferences read as "not shown", so the dialog would appear on each
        // construction.
        return mPrefs != null && mPrefs.getBoolean(TAG, false);
    }

    private void showNotificationStatusDialog() {
        if (mActivity != null) {
            String positiveString = mActivity.getString(StringResources.notifications_all);
            String negativeString = mActivity.getString(StringResources.notifications_mine);
            String title = mActivity.getString(StringResources.notifications);
            String message = mActivity.getString(StringResources.notifications_text);

            Dialog notificationStatusDialog = DialogUtils.createYesNoDialog(mActivity, positiveString, negativeString, title, message, new NotificationDialogListener(this));
            // Touching outside does not dismiss it, so the dialog is normally closed through a
            // button, which is what records the flag.
            notificationStatusDialog.setCanceledOnTouchOutside(false);
            notificationStatusDialog.show();
        }
    }

    private void updateStatus(String status) {
        // The flag is saved before the null checks and before the update runs, so the dialog is
        // not shown again even if the update is skipped or fails.
        saveDialogShown();
        if (mActivity != null && mChannel != null) {
            // mChannel is null-checked here, as in handleNotificationStatusDialog.
            mChannel.updateNotificationStatus(mActivity, status, new ChannelUpdateCallback(this));
        }
    }

    /**
     * Static accessors used by the listener classes to reach the helper's private update path and
     * stored callback.
     */
    public static void forwardStatus(NotificationStatusHelper notificationStatusHelper, String status) {
        notificationStatusHelper.updateStatus(status);
    }

    public static ChannelStatusCallback getCallback(NotificationStatusHelper notificationStatusHelper) {
        return notificationStatusHelper.mCallback;
    }
}
