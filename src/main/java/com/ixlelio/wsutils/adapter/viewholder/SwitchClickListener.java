/*
 * Routes a row tap by kind: 0 reaches EventViewHolder2.dispatchItemClick and any other value
 * PollViewHolder.dispatchItemClick. Both get the position fixed at construction and the tapped
 * view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class SwitchClickListener implements View.OnClickListener {
	public final int kind;
	public final BaseViewHolder target;
	public final int position;

	public SwitchClickListener(BaseViewHolder target, int position,
			int kind) {
		this.kind = kind;
		this.target = target;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// kind selects which holder type receives the click
		switch(this.kind) {
			case 0:
				// EventViewHolder2 builds this listener with kind 0 on every bind.
				EventViewHolder2.dispatchItemClick((EventViewHolder2) target, position, view);
				break;
			default:
				PollViewHolder.dispatchItemClick((PollViewHolder) target, position, view);
		}
	}
}
