/*
 * Routes a click by kind. Kind 0 treats target as a ConfirmDialogListener and argument as its
 * AlertDialog for DialogUtils.dispatchYesNoNegative. Any other kind passes a ContactViewHolder and
 * a Content to ContactViewHolder.dispatchPhoneClick. The casts run only at click time, so
 * mismatched objects fail then with ClassCastException.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.viewholder.ContactViewHolder;
import com.ixlelio.wsutils.objects.Content;

public final class ContentActionClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;
	public final Object argument;

	public ContentActionClickListener(int kind, Object target, Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				DialogUtils.dispatchYesNoNegative((ConfirmDialogListener) target, (androidx.appcompat.app.AlertDialog) argument, view);
				return;
			default:
				ContactViewHolder.dispatchPhoneClick((ContactViewHolder) target, (Content) argument, view);
				return;
		}
	}
}
