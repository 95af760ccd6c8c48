/*
 * Runs one deferred action on an untyped target, chosen by kind. Kind 0 calls
 * VoucherViewHolder2.relayout, 1 adaptViewLayout, 2 fadeInInteractionView, 3
 * WSPanelMapFragment.fitCameraToUserBounds, 4 WSKioskService.startKioskLoop, and any other value
 * SuccessPopup.closeWithExitEffect.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.ixlelio.wsutils.fragments.WSChannelMultiPageFragment;
import com.ixlelio.wsutils.fragments.WSProducerFragment;
import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.kioskmode.WSKioskService;
import com.ixlelio.wsutils.popups.SuccessPopup;

public final class DispatchRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public DispatchRunnable(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		// The target must have the type that its kind expects. A mismatch throws
		// ClassCastException only when run executes.
		switch(this.kind) {
			case 0:
				VoucherViewHolder2.relayout((VoucherViewHolder2) target);
				break;
			case 1:
				((WSChannelMultiPageFragment) target).adaptViewLayout();
				break;
			case 2:
				((WSProducerFragment) target).fadeInInteractionView();
				break;
			case 3:
				WSPanelMapFragment.fitCameraToUserBounds((WSPanelMapFragment) target);
				break;
			case 4:
				WSKioskService.startKioskLoop((WSKioskService) target);
				break;
			default:
				SuccessPopup.closeWithExitEffect((SuccessPopup) target);
		}
	}
}
