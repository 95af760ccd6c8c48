package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.ContainerViewHolder;
import com.ixlelio.wsutils.fragments.multiitems.WSNotificationDetailFragment;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.helper.DialogClickListener;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.Content;

import androidx.appcompat.app.AlertDialog;

/**
 * One click listener that routes to one of four handlers by type; target and argument are cast to
 * the types the chosen case expects, so a mismatched pair fails with ClassCastException on click.
 */
public final class SwitchClickListener implements View.OnClickListener {

	public final int type;
	public final Object target;
	public final Object argument;

	public SwitchClickListener(int type, Object target, Object argument) {
		this.type = type;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Same field order as the default branch: the dialog goes into argument and the dialog
	 * listener into target.
	 */
	public SwitchClickListener(AlertDialog dialog, DialogClickListener target) {
		this.type = 3;
		this.argument = dialog;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		switch (type) {
			case 0: {
				DialogUtils.dispatchOption1Click((MenuItemOptionListener) target, (AlertDialog) argument, v);
				return;
			}
			case 1: {
				ContainerViewHolder.invokeItemClick((ContainerViewHolder) target, (Container) argument, v);
				return;
			}
			case 2: {
				((WSNotificationDetailFragment) target).handleCtaClick((Content.URL) argument, v);
				return;
			}
			// Any type other than 0, 1 or 2 lands here, so this branch reads argument as the dialog
			// and target as the dialog listener, swapped against the other cases.
			default: {
				AppDialogs.handlePositiveClick((AlertDialog) argument, (DialogClickListener) target, v);
				return;
			}
		}
	}
}
