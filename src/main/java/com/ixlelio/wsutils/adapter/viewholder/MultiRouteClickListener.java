/*
 * Routes a tap by kind: 0 calls SponsorViewHolder2.invokeFirstClick, 1
 * PostViewHolder.dispatchContentClick, and any other value PostViewHolder3.runLikeAction. Each
 * receives the stored position and the tapped view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class MultiRouteClickListener implements View.OnClickListener {
	public final int kind;
	public final BaseViewHolder target;
	public final int position;

	public MultiRouteClickListener(BaseViewHolder target, int position,
			int kind) {
		this.kind = kind;
		this.target = target;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// The target's runtime type must match its kind, or the cast throws ClassCastException.
		switch(this.kind) {
			case 0:
				SponsorViewHolder2.invokeFirstClick((SponsorViewHolder2) target, position, view);
				break;
			case 1:
				PostViewHolder.dispatchContentClick((PostViewHolder) target, position, view);
				break;
			default:
				PostViewHolder3.runLikeAction((PostViewHolder3) target, position, view);
		}
	}
}
