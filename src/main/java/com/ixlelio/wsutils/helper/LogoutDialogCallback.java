/*
 * Confirm dialog listener for logging out. The positive button stops playback reached through the
 * mini player connection and clears the branding app id and the login-required flag. It then
 * restarts the base activity in a cleared task, passing the app's own id and a reload request. The
 * negative button only dismisses the dialog.
 */
package com.ixlelio.wsutils.helper;

import android.app.Activity;
import android.content.Intent;

import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.invitation.InvitationHelper;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.services.MiniPlayerConnection;

public final class LogoutDialogCallback implements ConfirmDialogListener {
    final Activity activity;
    final MiniPlayerConnection connection;

    public LogoutDialogCallback(Activity activity, MiniPlayerConnection connection){
        this.activity = activity;
        this.connection = connection;
    }

    @Override
    public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.cancel();

        Intent intent = new Intent(activity, WSWorldShaking.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Both the connection and its service may be null; either way nothing is stopped.
        if(connection != null && connection.getService() != null) {
            connection.getService().stop();
        }

        InvitationHelper.deleteBrandingAppId(activity);
        WSLoginActivity.saveLoginRequired(activity, false);

        // Unlike exit, no exit extra is set and this activity is not finished; the cleared task
        // removes it instead.
        intent.putExtra("app_id", activity.getString(StringResources.app_id));
        intent.putExtra("reload", true);
        activity.startActivity(intent);
    }
}
