/*
 * Receives clicks on an app row, or on an action identified by a type code.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

import com.ixlelio.wsutils.objects.App;

/**
 * App click listener
 */
public interface AppClickListener {
    void onItemClick(View view, App app);

    void onActionClick(View view, App app, int type);
}
