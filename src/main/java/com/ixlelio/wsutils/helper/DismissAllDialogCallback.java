package com.ixlelio.wsutils.helper;

import com.ixlelio.gntutils.ConfirmDialogListener;

/**
 * Either button only dismisses the dialog.
 */
public final class DismissAllDialogCallback implements ConfirmDialogListener {
    @Override
    public void onNegativeClick(g.t_2 dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveClick(g.t_2 dialog) {
        dialog.dismiss();
    }
}
