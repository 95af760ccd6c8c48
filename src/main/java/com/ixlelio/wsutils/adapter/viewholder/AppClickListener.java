/*
 * Click handler for one list row that forwards a tap to the item click listener held by its
 * AppViewHolder2, passing the row's itemView and the App it shows.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.objects.App;

public final class AppClickListener implements View.OnClickListener {

    final AppViewHolder2 holder;
    final App app;

    public AppClickListener(AppViewHolder2 appViewHolder, App app) {
        holder = appViewHolder;
        this.app = app;
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped when no listener is set on the holder.
        if (AppViewHolder2.getItemClickListener(holder) != null) {
            AppViewHolder2.getItemClickListener(holder).onItemClick(holder.itemView, app);
        }
    }
}
