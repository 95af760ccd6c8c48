/*
 * Forwards both button clicks of a confirm dialog, unchanged, to the wrapped listener. That
 * listener must not be null, because each click calls it directly.
 */
package com.ixlelio.wsutils.helper;

import com.ixlelio.gntutils.ConfirmDialogListener;

public final class DelegatingDialogCallback implements ConfirmDialogListener {
    final ConfirmDialogListener callback;

    public DelegatingDialogCallback(ConfirmDialogListener callback){
        this.callback = callback;
    }

    @Override
    public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
        callback.onNegativeClick(dialog);
    }

    @Override
    public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
        callback.onPositiveClick(dialog);
    }
}
