package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

/**
 * Forwards a click to the stream holder's listener with action code 3 and the bound position.
 */
public final class ActionClickListener
        implements View.OnClickListener {

    final StreamViewHolder this$0;
    final int val$position;

    public ActionClickListener(StreamViewHolder streamviewholder, int i) {
        this$0 = streamviewholder;
        val$position = i;
    }

    @Override
    public void onClick(View view) {
        // No null check: a missing listener throws here.
        StreamViewHolder.getItemClickListener(this$0).onActionClick(view, 3, val$position);
    }
}
