/*
 * Callback for a tap on a list item or on one of its actions.
 */
package com.ixlelio.gntutils.adapter;

import android.view.View;

public interface AdapterClickListener {

	void onItemClick(View view, int position);

	void onActionClick(View view, int actionId, int position);
}
