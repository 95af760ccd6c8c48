/*
 * Consumer that picks its action by kind: kind 0 passes an AtomicInteger target and a WSPollAnswer
 * to PollAdapter.updateLowestPriorization, and any other kind adds Content to a WSPoll target. A
 * mismatched target or item fails its cast.
 */
package com.ixlelio.wsutils.adapter;

import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.WSPoll;
import com.ixlelio.wsutils.objects.WSPollAnswer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class DispatchingConsumer implements Consumer<Object> {
	public final int kind;
	public final Object target;
	
	public DispatchingConsumer(Object t, int k) {
		kind = k;
		target = t;
	}
	
	@Override
	public final void accept(Object what) {
		switch (kind) {
			case 0:
				PollAdapter.updateLowestPriorization((AtomicInteger) target, (WSPollAnswer) what);
				break;
			default:
				WSPoll.addAnswer((WSPoll) target, (Content) what);
		}
	}
}
