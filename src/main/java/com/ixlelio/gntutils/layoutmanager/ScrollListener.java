/*
 * Only when scrolling goes idle, finds the child whose horizontal centre is closest to the middle
 * of the list and smooth-scrolls by that offset to centre it.
 */
package com.ixlelio.gntutils.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Once a horizontal list stops scrolling, scrolls on so that the item nearest the middle is
 * centred.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        int middle = recyclerView.getWidth() / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // The distance is positive when the child lies right of the middle, and scrolling by
            // it moves that child to the centre. On a tie, the earlier child is kept.
            int distance = (child.getLeft() + child.getRight()) / 2 - middle;
            if (Math.abs(distance) < Math.abs(nearestDistance)) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        // The smooth scroll ends in another idle state, which runs this again with distance 0 and
        // so stops.
        if (nearest != null && nearestDistance != 0) {
            recyclerView.smoothScrollBy(nearestDistance, 0);
        }
    }
}
