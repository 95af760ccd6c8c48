/*
 * Routes a view click to one of five fragment handlers, picked by an integer fixed at
 * construction; onClick casts the stored fragment to the type that selector implies and passes the
 * clicked view on.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class AudioEventComposerSubscriptionClickListener
        implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public AudioEventComposerSubscriptionClickListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // Values 0 to 3 pick fixed cases, and every other value, e.g. 4 or -1, falls to default; a
        // fragment of another type makes the cast throw ClassCastException.
        switch (this.kind) {
            case 0:
                ((WSAudioPlayerFragment)this.fragment).handleNextClick(v);
                break;
            case 1:
                ((WSBaseCameraFragment)this.fragment).onToolbarNavigationClick(v);
                break;
            case 2:
                ((WSEventFragment)this.fragment).onNoStatusClicked(v);
                break;
            case 3:
                ((WSMessageComposerFragment)this.fragment).handleToolbarNavigationClick(v);
                break;
            default:
                WSSubscriptionFragment.handleHintClick((WSSubscriptionFragment)this.fragment, v);
                break;
        }
    }
}
