/*
 * One click listener that serves three handlers, picking one by the kind given at construction.
 * Kind 0 confirms an AlertDialog through DialogUtils, and kind 1 sends a URL to a
 * StripePagerAdapter as a stats click. target and payload are cast only inside onClick, so wrong
 * types fail then with ClassCastException.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.StripePagerAdapter;
import com.ixlelio.wsutils.fragments.checkins.WSCheckinLocationFragment;
import com.ixlelio.wsutils.objects.Content;

public final class ClickRouter implements View.OnClickListener {
    public final int kind;

    public final Object payload;
    public final Object target;

    public ClickRouter(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DialogUtils.dispatchOKConfirm((ConfirmDialogListener) this.target, (androidx.appcompat.app.AlertDialog) this.payload, view);
                break;
            case 1:
                ((StripePagerAdapter) this.target).handleLocationTeaserStatsClick((Content.URL) this.payload, view);
                break;
            // Every kind other than 0 or 1, negatives included, lands here as a call click.
            default:
                ((WSCheckinLocationFragment) this.target).onCallButtonClick((Content) this.payload, view);
               break;
        }
    }
}
