/*
 * Handles a tap on a stream item by passing the content to PurchaseChecker with a
 * PurchaseClickCallback3, which reports this stored position to the holder's listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

public final class ContentClickListener4 implements View.OnClickListener {
	final StreamViewHolder2 holder;
	final Content content;
	final int position;

	public ContentClickListener4(StreamViewHolder2 holder, Content content, int position) {
		this.holder = holder;
		this.content = content;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// The check's outcome is delivered to the callback rather than returned, so nothing in
		// onClick follows this call.
		PurchaseChecker.checkIfPurchased(
				StreamViewHolder2.getActivity(holder),
				content,
				false,
				new PurchaseClickCallback3(this));
	}
}
