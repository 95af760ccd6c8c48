/*
 * Routes a tap by kind: 0 calls PostViewHolder5.invokeItemClick and any other value
 * WSQRQuestionQuizWrapperFragment.onAnswerClicked. Both get the stored position and the tapped
 * view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.fragments.qrquestionquiz.WSQRQuestionQuizWrapperFragment;

public final class RoutingClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;
	public final int position;

	/**
	 * Argument order here is position, kind, then target, unlike the other routing listeners.
	 */
	public RoutingClickListener(int position, int kind, Object target) {
		this.kind = kind;
		this.target = target;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		switch(this.kind) {
			case 0:
				PostViewHolder5.invokeItemClick((PostViewHolder5) target, position, view);
				break;
			default:
				WSQRQuestionQuizWrapperFragment.onAnswerClicked((WSQRQuestionQuizWrapperFragment) target, position, view);
		}
	}
}
