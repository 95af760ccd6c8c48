package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.objects.App;

public final class AppLongClickListener implements View.OnLongClickListener {

    final AppViewHolder4 holder;
    final App app;

    public AppLongClickListener(AppViewHolder4 holder, App app) {
        this.holder = holder;
        this.app = app;

    }

    @Override
    public boolean onLongClick(View v) {
        if (AppViewHolder4.getItemClickListener(this.holder) != null) {
            AppViewHolder4.getItemClickListener(this.holder).onActionClick(v, this.app, 0);
            return true;
        }
        // Without a listener the long click is left unconsumed, so a normal click handler may
        // still fire.
        return false;
    }

}
