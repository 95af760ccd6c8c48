/*
 * Routes a click by kind. Kind 0 treats target as a ConfirmDialogListener and argument as its
 * AlertDialog for DialogUtils.dispatchYesNoInputNegative. Any other kind passes a
 * WSSubscriptionCardsFragment and a String to WSSubscriptionCardsFragment.onOpenUrlClick. The
 * casts run only at click time.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.cards.WSSubscriptionCardsFragment;

public final class SubscriptionCardClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;
	public final Object argument;

	public SubscriptionCardClickListener(int kind, Object target, Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				DialogUtils.dispatchYesNoInputNegative((ConfirmDialogListener) target, (androidx.appcompat.app.AlertDialog) argument, view);
				return;
			default:
				WSSubscriptionCardsFragment.onOpenUrlClick((WSSubscriptionCardsFragment) target, (String) argument, view);
				return;
		}
	}
}
