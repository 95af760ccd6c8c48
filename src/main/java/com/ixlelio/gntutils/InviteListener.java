package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.StripePagerAdapter;
import com.ixlelio.wsutils.objects.Content;

/**
 * Action 0 expects an ItemActionListener target with an AlertDialog extra. Every other value treats
 * target as a StripePagerAdapter and extra as Content.
 */
public final class InviteListener implements View.OnClickListener {

    public final int action;
    public final Object target;
    public final Object extra;

    public InviteListener(final int action, final Object target, final Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                DialogUtils.dispatchInvite((ItemActionListener) target, (androidx.appcompat.app.AlertDialog) extra, v);
                break;
            default:
                ((StripePagerAdapter) target).handleCopyrightClick((Content) extra, v);
        }
    }
}
