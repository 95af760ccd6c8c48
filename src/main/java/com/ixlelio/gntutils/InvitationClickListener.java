/*
 * Click listener with three actions, selected by kind: 0 sends an AlertDialog to
 * DialogUtils.dispatchFlag for a ContentActionListener, 1 passes an Invitation to
 * InvitationViewHolder.dispatchItemClick, and any other value hands a Content.URL to a
 * WSEventFragment's openUrlInfoLink. Target and payload are untyped, so a kind paired with the
 * wrong objects fails with ClassCastException on click.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.viewholder.InvitationViewHolder;
import com.ixlelio.wsutils.fragments.WSEventFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Invitation;

import androidx.appcompat.app.AlertDialog;

public final class InvitationClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public InvitationClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // Every kind outside 0 and 1 lands in the default branch, so target must then be a
        // WSEventFragment.
        switch (kind) {
            case 0:
                DialogUtils.dispatchFlag((ContentActionListener) target, (AlertDialog) payload, v);
                break;
            case 1:
                InvitationViewHolder.dispatchItemClick((InvitationViewHolder) target, (Invitation) payload, v);
                break;
            default:
                ((WSEventFragment) target).openUrlInfoLink((Content.URL) payload, v);
                break;
        }
    }
}
