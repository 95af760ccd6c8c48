/*
 * Callbacks for a tap on a list item or on one of its typed actions.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

//Click listener
public interface ItemClickListener {

    void OnItemClick(View view, int position);

    void OnActionClick(View view, int position, int type);

}
