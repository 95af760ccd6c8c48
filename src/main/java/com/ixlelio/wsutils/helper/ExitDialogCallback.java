/*
 * Confirm dialog listener for leaving the app. The negative button dismisses the dialog. The
 * positive button cancels it, starts the base activity in a fresh, cleared task with the exit
 * extra set, then finishes the current activity.
 */
package com.ixlelio.wsutils.helper;

import android.app.Activity;
import android.content.Intent;

import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.base.WSWorldShaking;

public final class ExitDialogCallback implements ConfirmDialogListener {
    final Activity activity;

    public ExitDialogCallback(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.cancel();

        // This intent clears the task and asks the base activity to exit.
        Intent intent = new Intent(activity, WSWorldShaking.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("exit", true);
        activity.startActivity(intent);

        // Finishing happens after startActivity, so this screen closes once the new task has been
        // requested.
        activity.finish();
    }
}
