/*
 * Confirm-dialog callback that cancels the dialog on either button. It keeps a reference to the
 * StripePagerAdapter it was built for.
 */
package com.ixlelio.wsutils.adapter;

import com.ixlelio.gntutils.ConfirmDialogListener;

public final class DialogClickListener implements ConfirmDialogListener {

    final StripePagerAdapter stripePagerAdapter;

    public DialogClickListener(StripePagerAdapter adapter) {
        this.stripePagerAdapter = adapter;
    }

    @Override
    public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.cancel();
    }

    @Override
    public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
        dialog.cancel();
    }
}
