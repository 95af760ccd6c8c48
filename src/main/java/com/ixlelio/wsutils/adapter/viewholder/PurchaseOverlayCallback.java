/*
 * Purchase check result for a video row tap made through PurchasableClickListener, using that
 * listener's holder and position.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseOverlayCallback implements PurchaseCallback {
	final PurchasableClickListener parent;
	final View view;

	public PurchaseOverlayCallback(PurchasableClickListener parent, View view) {
		this.parent = parent;
		this.view = view;
	}

	/**
	 * The listener is called without a null check, so the holder must have one.
	 */
	@Override
	public void onNotPurchaseAble() {
		VideoViewHolder2.getItemClickListener(parent.viewHolder).onItemClick(view, parent.position);
	}

	@Override
	public void onNotPurchased() {
	}

	/**
	 * A purchase first hides the overlay and buy layout, then forwards the tap as in the
	 * not-purchasable case.
	 */
	@Override
	public void onPurchased() {
		VideoViewHolder2.getOverlay(parent.viewHolder).setVisibility(View.GONE);
		VideoViewHolder2.getBuyLayout(parent.viewHolder).setVisibility(View.GONE);
		VideoViewHolder2.getItemClickListener(parent.viewHolder).onItemClick(view, parent.position);
	}
}
