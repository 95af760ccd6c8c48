package com.ixlelio.wsutils.websharing.types;

import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.wsutils.AppConstants;

import ui.SubMenuEntry;

public final class VideoDownloadDialogListener implements ConfirmDialogListener {

    final VideoShareHandler videoShareHandler;

    public VideoDownloadDialogListener(VideoShareHandler videoShareHandler) {
        this.videoShareHandler = videoShareHandler;
    }

    @Override
    public void onNegativeClick(SubMenuEntry subMenuEntry) {
        // Clearing the global flag lets the next video share show the dialog again.
        AppConstants.IS_DOWNLOADING = false;
        subMenuEntry.dismiss();
    }

    @Override
    public void onPositiveClick(SubMenuEntry subMenuEntry) {
        // The dialog is dismissed before work is queued; IS_DOWNLOADING stays true until something
        // else clears it.
        subMenuEntry.dismiss();
        VideoShareHandler.startDownloadWorker(this.videoShareHandler);
    }
}
