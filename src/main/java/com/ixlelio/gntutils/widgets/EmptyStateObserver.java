/*
 * Registered as an adapter data observer, it passes full changes, insertions and removals to
 * checkIfEmpty so the empty view follows the item count. Item range changes and moves are not
 * overridden and do not trigger a check.
 */
package com.ixlelio.gntutils.widgets;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Re-checks the empty view of a {@link GNTRecyclerView} whenever its adapter's data changes.
 */
final class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
    final GNTRecyclerView recyclerView;

    EmptyStateObserver(GNTRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
        recyclerView.checkIfEmpty();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        recyclerView.checkIfEmpty();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        recyclerView.checkIfEmpty();
    }
}
