/*
 * Reports the same action event to the holder's item listener whichever menu item is chosen. The
 * event carries code 6, the post id and the row position, with null for the view and the last
 * argument, and returns true to mark the click as consumed.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.ixlelio.wsutils.objects.Post;

/**
 * Handles clicks on a per-post popup menu.
 */
public final class PostMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final PostViewHolder holder;
    final Post post;
    final int position;

    public PostMenuItemListener(PostViewHolder holder, Post post, int position) {
        this.holder = holder;
        this.post = post;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        PostViewHolder.getItemClickListener(holder).onActionEvent(null, post.getId(), 6, position, null);
        return true;
    }
}
