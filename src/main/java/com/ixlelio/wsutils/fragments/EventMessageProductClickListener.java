/*
 * Dispatches a click to one of three handlers on event, message composer or product swipe
 * fragments by the stored kind.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class EventMessageProductClickListener implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public EventMessageProductClickListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // 0 and 1 are explicit; any other kind, e.g. 2, calls the previous-item handler and needs
        // a WSProductSwipeFragment.
        switch (this.kind) {
            case 0:
                ((WSEventFragment)this.fragment).openGoogleMap(v);
                break;
            case 1:
                ((WSMessageComposerFragment)this.fragment).handleAdIconClick(v);
                break;
            default:
                ((WSProductSwipeFragment)this.fragment).onPreviousClick(v);
                break;
        }
    }
}
