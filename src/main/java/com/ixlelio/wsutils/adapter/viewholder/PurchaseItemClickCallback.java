/*
 * Purchase check result for a ContentViewHolder7 tap. Purchased or not-purchasable content passes
 * the tapped view and bound position to the holder's listener when it is non-null; not purchased
 * does nothing.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseItemClickCallback implements PurchaseCallback {
	final ContentViewHolder7 holder;
	final View view;
	final int position;

	public PurchaseItemClickCallback(ContentViewHolder7 holder, View view, int position) {
		this.holder = holder;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onNotPurchaseAble() {
		if (ContentViewHolder7.getItemClickListener(holder) != null) {
			ContentViewHolder7.getItemClickListener(holder).onItemClick(view, position);
		}
	}

	/**
	 * A not-purchased result leaves the row unchanged and notifies no one.
	 */
	@Override
	public void onNotPurchased() {
	}

	@Override
	public void onPurchased() {
		if (ContentViewHolder7.getItemClickListener(holder) != null) {
			ContentViewHolder7.getItemClickListener(holder).onItemClick(view, position);
		}
	}
}
