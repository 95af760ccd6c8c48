/*
 * Dispatches a click to one of three fragment handlers according to the kind passed to the
 * constructor, casting the stored fragment to the class that kind expects.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class AudioEventSubscriptionClickListener implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public AudioEventSubscriptionClickListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // Only 0 and 1 have their own cases; any other kind, e.g. 2, goes to the static
        // empty-click handler.
        switch (this.kind) {
            case 0:
                ((WSAudioPlayerFragment)this.fragment).handlePlayPauseClick(v);
                break;
            case 1:
                ((WSEventFragment)this.fragment).dialPhoneNumber(v);
                break;
            default:
                WSSubscriptionFragment.handleEmptyClick((WSSubscriptionFragment)this.fragment, v);
                break;
        }
    }
}
