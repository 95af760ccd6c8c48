/*
 * Forwards a product row tap, with its fixed position, to the holder's item listener. No null
 * check is made, so that listener must be set.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

public final class ItemViewClickListener implements View.OnClickListener {
	final ProductViewHolder holder;
	final int position;

	public ItemViewClickListener(ProductViewHolder holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		ProductViewHolder.getOnItemClickListener(holder).onItemClick(view, position);
	}
}
