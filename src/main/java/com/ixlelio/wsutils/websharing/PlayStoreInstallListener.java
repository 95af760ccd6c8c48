/*
 * Answers the install-app dialog that a WebShareHandler shows when the destination app is missing;
 * each button runs its action, then dismisses the dialog.
 */
package com.ixlelio.wsutils.websharing;

import com.ixlelio.gntutils.ConfirmDialogListener;

import playstore.PlayStoreUtils;
import androidx.appcompat.app.AlertDialog;

public final class PlayStoreInstallListener implements ConfirmDialogListener {

    final WebShareHandler webShareHandler;
    final String packageName;

    public PlayStoreInstallListener(WebShareHandler webShareHandler, String packageName) {
        this.webShareHandler = webShareHandler;
        this.packageName = packageName;
    }

    @Override
    public void onNegativeClick(AlertDialog subMenuEntry) {
        // Declining still continues the share by running the handler's media-type step.
        WebShareHandler.runMediaTypeHandling(this.webShareHandler);
        subMenuEntry.dismiss();
    }

    @Override
    public void onPositiveClick(AlertDialog subMenuEntry) {
        // The share is not resumed after opening the store.
        PlayStoreUtils.openPlayStore(this.webShareHandler.mContext, this.packageName);
        subMenuEntry.dismiss();
    }
}
