/*
 * Routes a click by kind. Kind 0 treats target as a ConfirmDialogListener and argument as its
 * AlertDialog for DialogUtils.dispatchYesNoInputPositive. Any other kind has a PostViewHolder
 * resolve the user profile of a Post. The casts run only at click time, so mismatched objects fail
 * then with ClassCastException.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder;
import com.ixlelio.wsutils.objects.Post;

public final class PostClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;
	public final Object argument;

	public PostClickListener(int kind, Object target, Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				DialogUtils.dispatchYesNoInputPositive((ConfirmDialogListener) target, (androidx.appcompat.app.AlertDialog) argument, view);
				return;
			default:
				((PostViewHolder) target).resolveUserProfile((Post) argument, view);
				return;
		}
	}
}
