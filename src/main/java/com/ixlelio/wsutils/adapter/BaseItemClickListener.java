package com.ixlelio.wsutils.adapter;

import android.view.View;

/**
 * Click callbacks that receive the item object instead of its position.
 */
public abstract class BaseItemClickListener {

    public abstract void onItemClick(View view, Object object);

    public abstract void onActionClick(View view, Object object, int action);
}
