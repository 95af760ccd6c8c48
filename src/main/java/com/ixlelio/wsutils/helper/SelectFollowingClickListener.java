/*
 * Positive button of the required-follow prompt. It opens the follow selection screen with the
 * required-follow id, then cancels this dialog and dismisses every prompt in
 * RequiredFollowHelper's list.
 */
package com.ixlelio.wsutils.helper;

import android.content.DialogInterface;

import com.ixlelio.wsutils.WSSelectFollowingActivity;

public final class SelectFollowingClickListener implements DialogInterface.OnClickListener {

    final androidx.appcompat.app.AppCompatActivity activity;
    final com.ixlelio.gntutils.WorldShaking2 requiredFollow;

    public SelectFollowingClickListener(androidx.appcompat.app.AppCompatActivity activity,
                                        com.ixlelio.gntutils.WorldShaking2 requiredFollow) {
        this.activity = activity;
        this.requiredFollow = requiredFollow;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A launch failure is only printed, so the dialogs below still close.
        try{
            WSSelectFollowingActivity.launch(activity, requiredFollow.getID());
        }catch (Exception e){
            e.printStackTrace();
        }

        dialog.cancel();

        for(int x = 0; x < RequiredFollowHelper.getDialogs().size(); x++){
            ((androidx.appcompat.app.AlertDialog)RequiredFollowHelper.getDialogs().get(x)).dismiss();
        }
    }
}
