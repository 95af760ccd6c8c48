/*
 * Untyped click callback: a row tap, or an action tap with a type code.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

/**
 * Generic item click listener
 */
public interface GenericItemClickListener {
    void onItemClick(View view, Object item);

    void onActionClick(View view, Object item, int type);
}
