/*
 * Routes a click by kind, passing the clicked view on. Kind 0 treats target as a
 * ConfirmDialogListener and argument as its AlertDialog for DialogUtils.dispatchDeleteNegative.
 * Any other kind calls onAppClick on an AppViewHolder with an App.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder;
import com.ixlelio.wsutils.objects.App;

public final class AppClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;
	public final Object argument;

	public AppClickListener(int kind, Object target, Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void onClick(View view) {
		// The casts happen only at click time, so a target or argument of the wrong type fails
		// here with ClassCastException.
		switch (kind) {
			case 0:
				DialogUtils.dispatchDeleteNegative((ConfirmDialogListener) target, (androidx.appcompat.app.AlertDialog) argument, view);
				return;
			default:
				((AppViewHolder) target).onAppClick((App) argument, view);
				return;
		}
	}
}
