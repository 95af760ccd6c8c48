/*
 * Click listener with the same layout as ClickRouter, but different handlers for kinds 1 and
 * other. Kind 0 confirms an AlertDialog through DialogUtils, kind 1 sends a URL to the adapter as
 * a link click, and any other value asks the fragment for a route. Casts happen only on click, so
 * wrong types surface then as ClassCastException.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.StripePagerAdapter;
import com.ixlelio.wsutils.fragments.checkins.WSCheckinLocationFragment;
import com.ixlelio.wsutils.objects.Content;

public final class ClickRouterAlt implements View.OnClickListener {
    public final int kind;

    public final Object payload;
    public final Object target;

    public ClickRouterAlt(int kind, Object target, Object payload) {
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
                ((StripePagerAdapter) this.target).handleLocationTeaserLinkClick((Content.URL) this.payload, view);
                break;
            default:
                ((WSCheckinLocationFragment) this.target).onRouteButtonClick((Content) this.payload, view);
               break;
        }
    }
}
