package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

public final class PositionClickListener2 implements View.OnClickListener {
    final ContentViewHolder5 holder;
    final int position;

    public PositionClickListener2(ContentViewHolder5 contentViewHolder5, int i) {
        this.holder = contentViewHolder5;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The holder's item listener must be non-null here. The position is the one fixed when
        // this listener was created.
        ContentViewHolder5.getItemClickListener(holder).onItemClick(view, position);
    }
}
