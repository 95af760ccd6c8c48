package com.ixlelio.wsutils.websharing.types;

import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.AppConstants;

import androidx.appcompat.app.AlertDialog;

public final class VideoDownloadDialogListener implements ConfirmDialogListener {

    final VideoShareHandler videoShareHandler;

    public VideoDownloadDialogListener(VideoShareHandler videoShareHandler) {
        this.videoShareHandler = videoShareHandler;
    }

    @Override
    public void onNegativeClick(AlertDialog subMenuEntry) {
        // Clearing the global flag lets the next video share show the dialog again; dropping the
        // receiver keeps a later download from being shared for this declined one.
        AppConstants.IS_DOWNLOADING = false;
        VideoShareHandler.runUnregisterReceiver(this.videoShareHandler);
        subMenuEntry.dismiss();
    }

    @Override
    public void onPositiveClick(AlertDialog subMenuEntry) {
        // The dialog is dismissed before work is queued; IS_DOWNLOADING stays true until something
        // else clears it.
        subMenuEntry.dismiss();
        VideoShareHandler.startDownloadWorker(this.videoShareHandler);
    }
}
