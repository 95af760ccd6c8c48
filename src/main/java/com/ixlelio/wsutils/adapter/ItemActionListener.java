/*
 * Callbacks for a filter item: an action click with a selected index, or a plain click with the
 * item's active state.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

import com.ixlelio.wsutils.objects.Contents;

public interface ItemActionListener {
    void onActionClick(View view, Contents.Filter.Item item, int selectedItem);
    void onItemClick(View view, Contents.Filter.Item item, boolean isActive);
}
