/*
 * Handles the buttons of a confirm dialog that asks to leave the app. The negative button only
 * dismisses it. The positive button restarts the base activity in a fresh, cleared task with the
 * exit extra set. It then stops the given audio service if there is one, and finishes the calling
 * activity.
 */
package com.ixlelio.wsutils.helper;

import android.app.Activity;
import android.content.Intent;

import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.base.WSWorldShaking;

public final class AudioExitDialogCallback implements ConfirmDialogListener {
    final Activity activity;
    final GNTAudioService service;

    public AudioExitDialogCallback(Activity activity, GNTAudioService service){
        this.activity = activity;
        this.service = service;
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

        // The service may be null, in which case stopping playback is just skipped.
        if(service != null){
            service.stop();
        }

        activity.finish();
    }
}
