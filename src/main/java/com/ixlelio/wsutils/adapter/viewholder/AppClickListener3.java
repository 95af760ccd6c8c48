/*
 * Click handler tied to one AppViewHolder7 and one App. On click, it reports the holder's root
 * view and that app to the holder's item click listener, if one is set.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.base.AppItemClickListener;
import com.ixlelio.wsutils.objects.App;

public final class AppClickListener3 implements View.OnClickListener {

    final AppViewHolder7 viewHolder;
    final App app;


    public AppClickListener3(AppViewHolder7 viewHolder, App app) {

        this.viewHolder = viewHolder;
        this.app = app;
    }

    @Override
    public void onClick(View v) {

        // The listener is fetched again on each click, not stored at construction. If the holder
        // has no listener, the click does nothing.
        if (AppViewHolder7.getItemClickListener(viewHolder) != null) {

            ((AppItemClickListener) AppViewHolder7.getItemClickListener(viewHolder)).onItemClick(viewHolder.itemView, app);
        }
    }
}
