/*
 * Callback reporting a click on an action view of an item at a position.
 */
package com.ixlelio.gntutils.adapter;

import android.view.View;

public interface ItemActionListener {

	void onItemActionClick(View view, int position, int actionId);
}
