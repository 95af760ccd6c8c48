/*
 * Callback for a tap on a row and for a per-row action identified by an action code.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

public interface ContentClickListener {
    void onItemClick(View view, int position);
    void onActionClick(View view, int action, int position);
}
