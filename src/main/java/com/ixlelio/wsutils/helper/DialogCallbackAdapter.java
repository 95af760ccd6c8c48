/*
 * Forwards the two confirm-dialog button clicks to an optional DialogClickListener, cancelling the
 * dialog first on each click.
 */
package com.ixlelio.wsutils.helper;

import com.ixlelio.gntutils.ConfirmDialogListener;
import androidx.appcompat.app.AlertDialog;

public final class DialogCallbackAdapter implements ConfirmDialogListener {
    final DialogClickListener callback;

    public DialogCallbackAdapter(DialogClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onNegativeClick(AlertDialog subMenuEntry) {
        // Cancel runs before forwarding, so the callback gets an already cancelled dialog; with a
        // null callback the click only closes it.
        subMenuEntry.cancel();
        if (callback != null) {
            callback.onNegativeClick(subMenuEntry);
        }
    }

    @Override
    public void onPositiveClick(AlertDialog subMenuEntry) {
        subMenuEntry.cancel();
        if (callback != null) {
            callback.onPositiveClick(subMenuEntry);
        }
    }
}
