/*
 * Callback for a swiped list row, given its holder, position and direction.
 */
package com.ixlelio.wsutils.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeListener {
    void onSwiped(RecyclerView.ViewHolder viewHolder, int position, int direction);
}
