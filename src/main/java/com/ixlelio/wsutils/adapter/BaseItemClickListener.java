/*
 * Generic callback for clicks on a typed item or on one of its numbered actions.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

public abstract class BaseItemClickListener<T> {

    public abstract void onItemClick(View view, T object);

    public abstract void onActionClick(View view, T object, int action);
}
