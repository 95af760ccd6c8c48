/*
 * Click listener with three actions, chosen by kind: 0 sends an AlertDialog to
 * DialogUtils.dispatchHide for a ContentActionListener, 1 passes an App to an AppViewHolder6's
 * handleItemClick, and any other value sends a Content to
 * WSPanelMapFragment.onAdditionalContentClicked. Target and payload must have the classes that
 * kind expects, since onClick casts them without checks.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder6;
import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Content;

import androidx.appcompat.app.AlertDialog;

public final class MenuClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public MenuClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // Any kind except 0 or 1 falls to the default branch.
        switch (kind) {
            case 0:
                DialogUtils.dispatchHide((ContentActionListener) target, (AlertDialog) payload, v);
                break;
            case 1:
                ((AppViewHolder6) target).handleItemClick((App) payload, v);
                break;
            default:
                WSPanelMapFragment.onAdditionalContentClicked((WSPanelMapFragment) target, (Content) payload, v);
                break;
        }
    }
}
