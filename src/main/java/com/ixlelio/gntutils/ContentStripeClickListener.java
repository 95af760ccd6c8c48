/*
 * Routes a click by kind. Kind 0 treats target as a ConfirmDialogListener and argument as its
 * AlertDialog for DialogUtils.dispatchDeletePositive. Any other kind has a WSContentStripeFragment
 * launch a Content.URL footer link. The casts run only at click time, so mismatched objects fail
 * then with ClassCastException.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.multiitems.WSContentStripeFragment;
import com.ixlelio.wsutils.objects.Content;

public final class ContentStripeClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;
	public final Object argument;

	public ContentStripeClickListener(int kind, Object target, Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				DialogUtils.dispatchDeletePositive((ConfirmDialogListener) target, (androidx.appcompat.app.AlertDialog) argument, view);
				return;
			default:
				((WSContentStripeFragment) target).launchFooterLink((Content.URL) argument, view);
				return;
		}
	}
}
