/*
 * Callback for item clicks and for item actions carrying an action, position and sub-action.
 */
package com.ixlelio.gntutils.adapter;

import android.view.View;

public interface AdapterEventListener {

	void onItemClick(View view, int event);

	void onActionEvent(View view, int actionId, int action, int position, String subAction);
}
