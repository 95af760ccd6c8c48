/*
 * Poll item callbacks: item clicks carry an extra leading int, and action clicks carry a trailing
 * one.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

public interface PollItemListener {
    public void onItemClick(int action, View view, int position);
    public void onActionClick(View view, int position, int action);
}
