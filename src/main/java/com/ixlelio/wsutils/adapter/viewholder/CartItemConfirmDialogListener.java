/*
 * Handles the two buttons of a confirm dialog for a cart row. The negative button only dismisses
 * the dialog; the positive button dismisses it and then reports the stored view and position to
 * the holder's item click listener as action code 0.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class CartItemConfirmDialogListener implements ConfirmDialogListener {
    final CartItemViewHolder holder;
    final View view;
    final int position;

    public CartItemConfirmDialogListener(CartItemViewHolder holder, View view, int position) {
        this.holder = holder;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        CartItemViewHolder.getOnItemClickListener(this.holder).onActionClick(this.view, this.position, 0);
    }
}
