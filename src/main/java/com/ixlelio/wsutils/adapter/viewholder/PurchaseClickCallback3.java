/*
 * Receives the purchase check result for a ContentClickListener4 tap. When the content is
 * purchased or not purchasable, it forwards the holder's itemView and the stored position to the
 * holder's listener, if one exists.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.billing.PurchaseCallback;

public final class PurchaseClickCallback3 implements PurchaseCallback {
	final ContentClickListener4 parent;

	public PurchaseClickCallback3(ContentClickListener4 parent) {
		this.parent = parent;
	}

	@Override
	public void onNotPurchaseAble() {
		if (StreamViewHolder2.getItemClickListener(parent.holder)!= null) {
			ItemActionListener2 listener = StreamViewHolder2.getItemClickListener(parent.holder);
			listener.onItemClick(parent.holder.itemView, parent.position);
		}
	}

	/**
	 * A not-purchased result ends the tap without reaching the listener.
	 */
	@Override
	public void onNotPurchased() {
	}

	@Override
	public void onPurchased() {
		if (StreamViewHolder2.getItemClickListener(parent.holder) != null) {
			ItemActionListener2 listener = StreamViewHolder2.getItemClickListener(parent.holder);
			listener.onItemClick(parent.holder.itemView, parent.position);
		}
	}
}
