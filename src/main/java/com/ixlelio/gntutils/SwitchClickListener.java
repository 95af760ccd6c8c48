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
 * One click listener that routes to one of four handlers by type; target and listener are cast to
 * the types the chosen case expects, so a mismatched pair fails with ClassCastException on click.
 */
public final class SwitchClickListener implements View.OnClickListener {

	public final int type;
	public final Object target;
	public final Object listener;

	public SwitchClickListener(int type, Object target, Object listener) {
		this.type = type;
		this.target = target;
		this.listener = listener;
	}

	/**
	 * Same field order as the default branch: the menu entry goes into listener and the dialog
	 * listener into target.
	 */
	public SwitchClickListener(AlertDialog listener, DialogClickListener target) {
		this.type = 3;
		this.listener = listener;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		switch (type) {
			case 0: {
				MenuItemOptionListener target = (MenuItemOptionListener) this.target;
				AlertDialog listener = (AlertDialog) this.listener;
				DialogUtils.dispatchOption1Click(target, listener, v);
				return;
			}
			case 1: {
				ContainerViewHolder target = (ContainerViewHolder) this.target;
				Container listener = (Container) this.listener;
				ContainerViewHolder.invokeItemClick(target, listener, v);
				return;
			}
			case 2: {
				WSNotificationDetailFragment target = (WSNotificationDetailFragment) this.target;
				Content.URL listener = (Content.URL) this.listener;
				target.handleCtaClick(listener, v);
				return;
			}
			// Any type other than 0, 1 or 2 lands here, so this branch reads listener as the menu
			// entry and target as the dialog listener, swapped against the other cases.
			default: {
				AlertDialog target = (AlertDialog) this.listener;
				DialogClickListener listener = (DialogClickListener) this.target;
				AppDialogs.handlePositiveClick(target, listener, v);
				return;
			}
		}
	}
}
