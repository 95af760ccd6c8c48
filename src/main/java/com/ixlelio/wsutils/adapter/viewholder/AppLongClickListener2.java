/*
 * Long-press handler bound to one App and one AppViewHolder5. When the holder has an item click
 * listener, it casts that listener to AppItemClickListener and reports an action click with code 0
 * for the stored app.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.base.AppItemClickListener;
import com.ixlelio.wsutils.objects.App;

/**
 * Listener of the AppViewHolder5
 */
public final class AppLongClickListener2 implements View.OnLongClickListener {
    final AppViewHolder5 viewHolder;
    final App app;

    public AppLongClickListener2(final AppViewHolder5 holder, final App app) {
        this.viewHolder = holder;
        this.app = app;
    }

    @Override
    public boolean onLongClick(View view) {
        if (AppViewHolder5.getItemClickListener(viewHolder) != null) {
            ((AppItemClickListener) AppViewHolder5.getItemClickListener(viewHolder))
                    .onActionClick(view, app, 0);
        }
        // Returning false tells Android the long press was not consumed.
        return false;
    }
}
