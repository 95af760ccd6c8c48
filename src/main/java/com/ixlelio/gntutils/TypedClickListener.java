package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.helper.DialogClickListener;

import androidx.appcompat.app.AlertDialog;

/**
 * Click listener with two fixed pairings; type is set only by the constructors, so the default
 * branch always means the menu entry with dialog listener pair.
 */
public final class TypedClickListener implements View.OnClickListener {

	public final int type;
	public final Object target;
	public final AlertDialog listener;

	public TypedClickListener(MenuItemOptionListener target, AlertDialog listener) {
		this.type = 0;
		this.target = target;
		this.listener = listener;
	}

	public TypedClickListener(AlertDialog listener, DialogClickListener target) {
		this.type = 1;
		this.listener = listener;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		switch (type) {
			case 0: {
				MenuItemOptionListener target = (MenuItemOptionListener) this.target;
				AlertDialog listener = this.listener;
				DialogUtils.dispatchOption2Click(target, listener, v);
				return;
			}
			default: {
				AlertDialog target = this.listener;
				DialogClickListener listener = (DialogClickListener) this.target;
				AppDialogs.handleNegativeClick(target, listener, v);
				return;
			}
		}
	}
}
