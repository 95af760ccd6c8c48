package com.ixlelio.wsutils.helper;

import com.ixlelio.gntutils.ConfirmDialogListener;

/**
 * Forwards both button clicks unchanged to the wrapped listener.
 */
public final class DelegatingDialogCallback implements ConfirmDialogListener {
    final ConfirmDialogListener callback;

    public DelegatingDialogCallback(ConfirmDialogListener callback){
        this.callback = callback;
    }

    @Override
    public void onNegativeClick(g.t_2 dialog) {
        callback.onNegativeClick(dialog);
    }

    @Override
    public void onPositiveClick(g.t_2 dialog) {
        callback.onPositiveClick(dialog);
    }
}
