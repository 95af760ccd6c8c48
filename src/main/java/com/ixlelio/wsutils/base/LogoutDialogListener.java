/*
 * Confirm-dialog callbacks for logging out. Confirming cancels the dialog, clears the screen's
 * user, clears the WsSession and deletes the stored branding app id. Declining only cancels the
 * dialog.
 */
package com.ixlelio.wsutils.base;

import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.invitation.InvitationHelper;
import com.ixlelio.wsutils.session.WsSession;
import androidx.appcompat.app.AlertDialog;

public final class LogoutDialogListener implements ConfirmDialogListener {

    final WSWorldShaking worldShaking;

    public LogoutDialogListener(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }


    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.cancel();
        worldShaking.clearUser();
        WsSession.getInstance().clearSession();
        InvitationHelper.deleteBrandingAppId(worldShaking.getBaseContext());
        int runningActivities = WSWorldShaking.RUNNING_ACTIVITIES;

    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.cancel();
    }
}
