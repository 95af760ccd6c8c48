/*
 * Click listener that serves three actions, chosen by kind: 0 passes an AlertDialog to
 * DialogUtils.dispatchDelete for a ContentActionListener, 1 hands a Content.URL to a
 * WSEventFragment's openVidConfLink, and any other value sends a Content to
 * WSPanelMapFragment.onPhoneCallClicked. Because target and payload are plain Objects, their
 * runtime classes must match the kind, or onClick throws ClassCastException.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.WSEventFragment;
import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.objects.Content;

import androidx.appcompat.app.AlertDialog;

public final class EventClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public EventClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // Values other than 0 and 1, including negatives, all take the default branch and cast
        // target to WSPanelMapFragment.
        switch (kind) {
            case 0:
                DialogUtils.dispatchDelete((ContentActionListener) target, (AlertDialog) payload, v);
                break;
            case 1:
                ((WSEventFragment) target).openVidConfLink((Content.URL) payload, v);
                break;
            default:
                WSPanelMapFragment.onPhoneCallClicked((WSPanelMapFragment) target, (Content) payload, v);
                break;
        }
    }
}
