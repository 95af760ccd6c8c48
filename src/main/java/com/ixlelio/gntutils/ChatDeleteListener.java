package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.StripePagerAdapter;
import com.ixlelio.wsutils.adapter.viewholder.ContactViewHolder;
import com.ixlelio.wsutils.objects.Content;

/**
 * Action 0 dispatches a dialog delete with an ItemActionListener and an AlertDialog. Action 1 is a
 * StripePagerAdapter link click, and anything else is a ContactViewHolder mail click; both of
 * these take Content.
 */
public final class ChatDeleteListener implements View.OnClickListener {

    public final int action;
    public final Object target;
    public final Object extra;

    public ChatDeleteListener(final int action, final Object target, final Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                DialogUtils.dispatchChatDelete((ItemActionListener) target, (androidx.appcompat.app.AlertDialog) extra, v);
                break;
            case 1:
                ((StripePagerAdapter) target).handleLinkClick((Content) extra, v);
                break;
            default:
                ContactViewHolder.dispatchMailClick((ContactViewHolder) target, (Content) extra, v);
        }
    }
}
