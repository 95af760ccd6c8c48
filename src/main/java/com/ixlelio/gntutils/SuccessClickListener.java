/*
 * Routes a click by action code: 0 hands a ConfirmDialogListener and an AlertDialog to
 * DialogUtils, 1 sends Content to a StripePagerAdapter poll handler, and every other value passes
 * a Usergroup to UsergroupViewHolder.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.StripePagerAdapter;
import com.ixlelio.wsutils.adapter.viewholder.UsergroupViewHolder;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Usergroup;

public final class SuccessClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;
    public final Object extra;

    public SuccessClickListener(final int action, final Object target, final Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                DialogUtils.dispatchSuccessPositive((ConfirmDialogListener) target, (androidx.appcompat.app.AlertDialog) extra, v);
                break;
            case 1:
                ((StripePagerAdapter) target).handlePollClick((Content) extra, v);
                break;
            // Negative codes and anything above 1 land here; target and extra are cast only at
            // this point, so a wrong pairing throws ClassCastException on click.
            default:
                UsergroupViewHolder.dispatchItemClick((UsergroupViewHolder) target, (Usergroup) extra, v);
                break;
        }
    }
}
