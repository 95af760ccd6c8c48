/*
 * Click listener with two routes chosen by kind. Kind 0 runs DialogUtils.dispatchYesNoConfirm with
 * the listener and the AlertDialog, and any other value calls onMoreButtonClick on a
 * WSCheckinLocationFragment with a Content. target and payload are cast only when clicked, so
 * wrong types show up then as ClassCastException.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.checkins.WSCheckinLocationFragment;
import com.ixlelio.wsutils.objects.Content;

public final class ShortClickRouter implements View.OnClickListener {
    public final int kind;

    public final Object payload;
    public final Object target;

    public ShortClickRouter(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DialogUtils.dispatchYesNoConfirm((ConfirmDialogListener) this.target, (androidx.appcompat.app.AlertDialog) this.payload, view);
                break;
            default:
                ((WSCheckinLocationFragment) this.target).onMoreButtonClick((Content) this.payload, view);
                break;
        }
    }
}
