package com.ixlelio.wsutils.base;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Bottom-bar taps. Every item is added with id 0, so the bar reports each tap as a reselection;
 * the item's order is its tab position, and openTab shows that tab (or runs its action).
 */
public final class ItemReselectListener implements NavigationBarView.OnItemReselectedListener {

    final WSWorldShaking worldShaking;

    public ItemReselectListener(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onNavigationItemReselected(MenuItem item) {
        // The order is the tab position. All items share id 0, so the id cannot tell them apart.
        worldShaking.openTab(item, item.getOrder());
    }
}
