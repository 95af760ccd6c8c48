/*
 * Routes a click to one of two handlers, chosen by which constructor ran. A menu-option listener
 * (type 0) goes to the second-option dispatch. A dialog listener (type 1, or any other value) goes
 * to the negative-button handler. Both handlers receive the dialog and the clicked view.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.helper.DialogClickListener;

import androidx.appcompat.app.AlertDialog;

public final class TypedClickListener implements View.OnClickListener {

	public final int type;
	public final Object target;
	public final AlertDialog dialog;

	public TypedClickListener(MenuItemOptionListener target, AlertDialog dialog) {
		this.type = 0;
		this.target = target;
		this.dialog = dialog;
	}

	public TypedClickListener(AlertDialog dialog, DialogClickListener target) {
		this.type = 1;
		this.dialog = dialog;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		switch (type) {
			case 0: {
				DialogUtils.dispatchOption2Click((MenuItemOptionListener) target, dialog, v);
				return;
			}
			default: {
				AppDialogs.handleNegativeClick(dialog, (DialogClickListener) target, v);
				return;
			}
		}
	}
}
