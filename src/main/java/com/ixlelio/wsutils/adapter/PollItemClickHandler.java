/*
 * Routes poll item taps to the adapter by poll type: "prioritization" polls use the prioritization
 * handler, and every other type uses the standard one. Action clicks are ignored, as is the
 * leading int of onItemClick.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

public final class PollItemClickHandler implements PollItemListener {
    final PollAdapter adapter;
    public PollItemClickHandler(PollAdapter pa) {
        adapter = pa;
    }
    
    @Override
    public void onActionClick(View view, int position, int kind) {}
    
    @Override
    public void onItemClick(int item, View view, int position) {
        if (PollAdapter.getPoll(adapter).getContent().getSettings().getPollType().equals("prioritization")) {
            PollAdapter.onPriorizationItemClicked(adapter, position);
        } else {
            PollAdapter.onStandardItemClicked(adapter, position);
        }
    }
}
