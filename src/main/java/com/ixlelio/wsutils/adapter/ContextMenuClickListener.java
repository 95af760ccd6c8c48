/*
 * Receives context menu clicks by item id, plus an action code for actions.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

/**
 * Context menu click listener
 */
public interface ContextMenuClickListener {
    void OnActionClick(View view, int id, int action);

    void OnItemClick(View view, int id);
}
