/*
 * Callbacks for item taps and action taps, each identified by position.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

public interface ItemActionListener2 {
    public void onItemClick(View view, int position);
    public void onActionClick(View view, int position, int action);
}
